/*
 * Describes the HOTP key algorithm: it validates 20-byte ktokens and builds HotpSeed sources. A
 * seed is built either directly from a key element or, in the protocol path, after the key
 * element's issuer, algorithm, response format, data and key usage have been filled from the
 * security profile.
 */
package fensanix;

public final class HotpKeyAlgorithm
        extends AlgorithmFactory
{
    private String keyUsage = "OTP";
    private int tokenSize = 20;
    private String algorithmUri = "urn:ietf:params:xml:ns:keyprov:pskc:hotp";

    public final int getTokenSize()
    {
        return this.tokenSize;
    }

    public final String getAlgorithmUri()
    {
        return this.algorithmUri;
    }

    protected final SeedSource createToken(KeyElement key, DeviceLicenseElement device, byte[] ktoken)
            throws KeyDataException
    {
        return new HotpSeed(key, ktoken);
    }

    protected final SeedSource createTokenWithProtocol(KeyElement key, Secret session, SecurityProfile profile, byte[] ktoken)
            throws CryptoException
    {
        // The key element is filled before the pass count is checked, so it stays changed even
        // when ABORT is thrown below.
        key.getFirstIssuer().setValue("Example Issuer");
        Mapping responseFormat = profile.createDefaultMapping();

        key.setAlgorithm(this.algorithmUri);
        key.getFirstAlgorithmParameters().getResponseFormat().setEncoding(responseFormat.getEncoding().getEncoding());
        key.getFirstAlgorithmParameters().getResponseFormat().setLength(responseFormat.getLength());
        key.getFirstData().getValueHolder().getPlainValue().setValue(0);
        key.getFirstPolicy().getKeyUsage().setValue(this.keyUsage);
        // Only a pass count of 1 yields a seed; 0 and any other value throw CryptoException with
        // ABORT.
        switch (session.getProtocolVariant().getProtocol().getPasses())
        {
            case 0:
                throw new CryptoException(ErrorCode.ABORT, "Two Pass protocol not implemented.");
            case 1:
                return new HotpSeed(null, 0, ktoken, responseFormat.getEncoding(), responseFormat.getLength());
        }
        throw new CryptoException(ErrorCode.ABORT, "Unkonwn protocol pass");
    }

    protected final void validateToken(byte[] token)
            throws KeyDataException
    {
        // A null token passes. Otherwise the length must equal tokenSize, so a 16-byte token
        // throws and a 20-byte one passes.
        if ((token != null) && (token.length != this.tokenSize)) {
            throw new KeyDataException("KToken has incorrect size");
        }
    }

    public final String toString()
    {
        return new StringBuffer().append("HOTPKeyAlgorithm: tokenSize: ")
                .append(this.tokenSize).append(", keyUsage: ").append(this.keyUsage).toString();
    }
}
