/*
 * Pairs a PassMode with a CipherChain created alongside it. add hands each key protection method
 * to the chain's addItem, and getFirst returns the chain's first item cast to KeyProtectionMethod.
 */
package fensanix;


public final class ProtocolVariant
{

    public ProtocolVariant(PassMode variant)
    {
        this.protocol = variant;
    }


    public final PassMode getProtocol()
    {
        return this.protocol;
    }
    
    
    public final CipherChain getList()
    {
        return this.list;
    }
    
    
    public final void add(KeyProtectionMethod item)
    {
        this.list.addItem(item);
    }
    
    
    /**
     * This casts the chain's first item to KeyProtectionMethod.
     */
    public final KeyProtectionMethod getFirst()
    {
        return (KeyProtectionMethod) this.list.first();
    }


    public final String toString()
    {
        return "ProtocolVariant: " + this.protocol + "(" + this.list + ")";
    }


    private final PassMode protocol;
    
    /**
     * getList returns this instance itself, so changes made through it show up here.
     */
    private final CipherChain list = new CipherChain();

    
}
