package fensanix;

import java.util.Vector;

public final class TransformParam
{

    public TransformParam(PassMode variant)
    {
        new Vector();
        this.protocol = variant;
    }


    /**
     * The variant is fixed at construction. The chain is created per instance and is never null.
     */
    public final PassMode getProtocol()
    {
        return this.protocol;
    }
    
    
    public final CipherChain getList()
    {
        return this.list;
    }
    
    
    public final void add(AlgorithmParam item)
    {
        this.list.addItem(item);
    }
    
    
    /**
     * This casts the chain's first item to AlgorithmParam.
     */
    public final AlgorithmParam getFirst()
    {
        return (AlgorithmParam) this.list.first();
    }


    public final String toString()
    {
        return "ProtocolVariant: " + this.protocol + "(" + this.list + ")";
    }


    private final PassMode protocol;
    
    private final CipherChain list = new CipherChain();

    
}
