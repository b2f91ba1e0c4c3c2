package fensanix;

// Holds a pair of strings and provides static helpers that hash a challenge
// into a six digit hex token and derive key bytes by repeated hashing.

public class HashCodec
{
	private String first, second;

	public HashCodec(String first, String second)
	{
		this.first = first;
		this.second = second;
	}

	public final String getSecond()
		{ return (second); }
	public final String getFirst()
		{ return (first); }

	// Aliases used where the pair is an XML attribute (name, value) or a namespace (URI, prefix)
	public final String getKey()
		{ return (first); }
	public final String getName()
		{ return (first); }
	public final String getUri()
		{ return (first); }
	public final String getValue()
		{ return (second); }
	public final String getPrefix()
		{ return (second); }

	public HashCodec () {}

	// Hashes the seed with the hash of the challenge, folds the trailing bytes
	// into an int, adds the numeric PIN and returns the low 24 bits as six hex digits
	public static String computeToken (byte seed[], String pin, String challenge)
	{
		try
		{
			Digest digest = new Digest ();
			byte challengeHash[] = digest.digest (challenge.getBytes ());
			digest.reset ();
			digest.update (seed);
			digest.update (challengeHash);
			digest.finish ();
			byte hash[] = digest.getHash ();

			int folded = 0;
			// Only bytes from index 17 onward are folded, so for a 20 byte hash the int holds the
			// last three bytes and earlier ones shift out.
			for (int i = 17;i < hash.length;i++)
				folded = folded << 8 | hash[i] & 0xff;

			String otp;
			// The sum is masked to 24 bits and left-padded with zeros, so a value of 0xab becomes
			// "0000ab"; a non-numeric PIN throws and the method returns null.
			for (otp = Integer.toString (folded + Integer.parseInt (pin) & 0xffffff,16);otp.length () < 6;otp = new StringBuffer ().append ("0").append (otp).toString ())
				;
			return (otp);
		}
		catch (Exception exception) { return (null); }
	}

	public static byte[] deriveKey (String key, ProgressListener tracker)
	{
		try
		{
			int offset = 0;
			Digest digest = new Digest ();
			byte[] hash;

			// A 40 character key is read as 20 hex bytes if possible
			if (key.length() == 40)
			{
				key = key.toLowerCase ();
				try
				{
					hash = new byte[20];
					for(int i = 0;i < hash.length; i++)
					{
						String hexPair = key.substring(i<<1,(i<<1)+2);
						hash[i] = (byte)Integer.parseInt(hexPair,16);
					}
					// Parsed hex bytes skip the first two rounds; a bad hex pair falls back to
					// hashing the raw text.
					offset = 2;
				}
				catch (Exception exception)
					{  hash = key.getBytes (); }
			}
			else hash = key.getBytes ();

			// Hashing runs 17 times for a text key but only 15 times for a parsed hex key, so the
			// two inputs reach the same round count from different starts.
			for (int i = offset;17 > i;i++) {
				if (null != tracker)
					tracker.setProgress(100*i/17);
				hash = digest.digest (hash);
			}
			if (null != tracker)
				tracker.setProgress(100);
			return (hash);
		}
		catch (Exception exception)
			{ return (null); }
	}
}
