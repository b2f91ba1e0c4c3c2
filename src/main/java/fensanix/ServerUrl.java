/*
 * Parses a URL string into host, port, path and the u and ac query parameters with a small state
 * machine run from the constructor, then checks the host and port range. The https URL is rebuilt
 * from those parts by buildUrl, and that string backs toString, hashCode and equals. getPostUrl
 * keeps host and port but swaps in a fixed path and drops the parameters.
 */
package fensanix;

// Class that represents a server URL

public final class ServerUrl
{
	private String host;
	/**
	 * Stays 443 unless the parse reaches the port state.
	 */
	private int port = 443;
	private String path;
	private String user, encodedUser;
	private String account, encodedAccount;

	public ServerUrl (String url) throws ProtocolException
	{
		parse (url);

		if (null == host || 0 == host.length ())
			throw new ProtocolException ("invalid url; no host");
		if (0 > port || 65535 < port)
			throw new ProtocolException ("invalid url; port not in range");
	}

	public final String getUser()
		{ return (user); }
	public final String getAccount()
		{ return (account); }

	private String toFullUrl ()
		{ return (buildUrl ("https",host,port,path,encodedUser,encodedAccount)); }

	public final String getPostUrl()
		{ return (buildUrl ("https",host,port,"/fensanix/post",null,null)); }

	public final String toString()
		{ return (toFullUrl ()); }

	// Parses scheme://host[:port][/path][?u=...;ac=...;]; the scheme is ignored
	// and unknown parameters are skipped.
	private int parseState;
	private static String buildUrl (String scheme, String host, int port, String path, String encodedUser, String encodedAccount)
	{
		if (null == host)
			throw new NullPointerException ("host");

		StringBuffer sb = new StringBuffer ();
		if (null != scheme)
		{
			sb.append (scheme);
			sb.append ("://");
		}

		// Host name.
		sb.append (host);

		// Port number, omitted when it is the https default.
		if (0 < port
		&& !((null == scheme || "https".equals (scheme)) && 443 == port))
		{
			sb.append (':');
			sb.append (port);
		}

		// Path.
		if (null != path)
		{
			// Parsing removes the '/' that ends the host, so it is put back: "h/x" gives path "x"
			// and rebuilds as "h/x".
			if (!path.startsWith ("/"))
				sb.append ('/');
			sb.append (path);
		}

		// Protocol options as URL params.
		if (null != encodedUser || null != encodedAccount)
		{
			sb.append ('?');
			if (null != encodedUser)
			{
				sb.append ("u");
				sb.append ('=');
				sb.append (encodedUser);
				sb.append (';');
			}
			if (null != encodedAccount)
			{
				sb.append ("ac");
				sb.append ('=');
				sb.append (encodedAccount);
				sb.append (';');
			}
		}

		return (sb.toString ());
	}
	private void parse (String url) throws ProtocolException
	{
		if (null == url)
			throw new ProtocolException ("url is null");

		String rem = url.trim();
		// Each state consumes a prefix of rem; the loop also stops once rem is empty.
		for (parseState = 0;ServerUrl.this.parseState != 5 && 0 < rem.length();)
		{
			switch (ServerUrl.this.parseState)
			{
				case 0: // Handle scheme if it exists
				{
					String[] parts = splitOnce(rem,"://");
					if (null != parts)
					{
						parts[0].toLowerCase();
						rem = parts[1];
					}
					ServerUrl.this.parseState++;
				}
				break;
				case 1: // host
				{
					// The separator found sets the next state: ':' goes to port (2), '/' to path
					// (3), '?' to params (4).
					String[] parts = splitOnAny(rem,":/?",2);
					ServerUrl.this.host = parts[0];
					rem = parts[1];
				}
				break;
				case 2: // port
				{
					String[] parts = splitOnAny(rem,"/?",3);
					try
						{ ServerUrl.this.port = Integer.parseInt(parts[0]); }
					catch (NumberFormatException exception)
						{ throw new ProtocolException ("invalid port; expected integer"); }
					rem = parts[1];
				}
				break;
				case 3: //  path
				{
					String[] parts = splitOnAny(rem,"?",4);
					ServerUrl.this.path = parts[0];
					rem = parts[1];
				}
				break;
				case 4: // params (ignores any unknown params)
				{
					// "u=ab;ac=cd;" is read one pair per pass; the trailing ';' leaves rem empty,
					// which ends the loop.
					String[] parts = splitOnAny(rem,";",4);
					String param = parts[0];
					if (param.indexOf('?') >= 0)
						throw new ProtocolException ("unexpected ? character in query parameter");
					String[] param_parts = splitOnce(param,"=");
					// A parameter without '=' is rejected.
					if (null == param_parts)
						throw new ProtocolException ("unexpected query");
					if ("u".equals(param_parts[0]))
					{
						ServerUrl.this.encodedUser = param_parts[1];
						ServerUrl.this.user = MacEngine.decode (param_parts[1]);
					}
					else if ("ac".equals(param_parts[0]))
					{
						ServerUrl.this.encodedAccount = param_parts[1];
						ServerUrl.this.account = MacEngine.decode (param_parts[1]);
					}
					rem = parts[1];
				}
				break;
			}
		}
	}
	/**
	 * Separators are tried in the order of specials, and the first one present wins, setting
	 * parseState to newState plus its index; with none present the state is unchanged and an empty
	 * remainder is returned.
	 */
	private String[] splitOnAny (String src, String specials, int newState)
	{
		for(int i = 0;i < specials.length();i++)
		{
			String[] parts = splitOnce(src,String.valueOf(specials.charAt(i)));
			if (null != parts)
			{
				parseState = newState + i;
				return (parts);
			}
		}
		return (new String[] { src, "" });
	}

	/**
	 * Splits at the first occurrence only, or returns null when the separator is absent.
	 */
	private static String[] splitOnce (String src, String special)
	{
		int ndx = src.indexOf(special);
		if (0 <= ndx)
		{
			String parts[] = new String[2];
			parts[0] = src.substring(0,ndx);
			parts[1] = src.substring(ndx + special.length());
			return (parts);
		}
		return (null);
	}

	// Overrides

	public final int hashCode()
		{ return (toFullUrl ().hashCode ()); }
	/**
	 * Compares rebuilt URLs, matching hashCode, so differing input spellings that rebuild alike
	 * are equal.
	 */
	public final boolean equals(Object object)
	{
		return (this == object
			|| null != object
			&& getClass () == object.getClass ()
			&& toFullUrl ().equals(((ServerUrl)object).toFullUrl ())); }
}
