/*
 * Combines static byte-array helpers for content equality and hashing with a rectangular push
 * button drawn through the MIDP lcdui Graphics API. A caller builds the button from a bounding
 * box, hit-tests pointer positions with contains, marks it pressed with setPressed and repaints it
 * with paint.
 */
package fensanix;

import javax.microedition.lcdui.Graphics;

public class Button
{

    private Button()
    {
    }

    public static boolean arraysEqual(byte[] a1,byte[] a2)
    {
        // The same reference, including both null, counts as equal.
        if( a1 == a2 )
            return true;
        if( (a1 == null) || (a2 == null) )
            return false;
        if( a1.length != a2.length )
            return false;

        for( int i = 0; i < a1.length; i++ )
            if( a1[i] != a2[i] )
                return false;
        return true;
    }

    public static int hashBytes(byte[] bs)
    {
        if( bs == null )
            return 0;
        // Seeding with length + 1 mixes the length in; bytes are folded from last to first, e.g.
        // {1} gives 2 * 257 ^ 1 = 515.
        int hc = bs.length + 1;
        for( int i = bs.length; --i>=0; )
            hc = hc * 257 ^ bs[i];
        return hc;
    }

    public Button(int x,int y,int width,int height,String text,double fontScale,int id)
    {
        // Shrinks the box around its centre by fontScale: x=10, width=100 and fontScale=0.8 give
        // x=20 and width=80.
        this.x = (int)(x + width * (1-fontScale) / 2);
        this.y = (int)(y + height * (1-fontScale) / 2);
        this.width = (int)(width * fontScale);
        this.height = (int)(height * fontScale);
        this.text = text;
        this.id = id;
        down = false;
    }

    public boolean contains(int x,int y)
    {
        // A button with null text can be neither hit nor drawn.
        if( text == null )
            return false;
        // The comparisons are strict, so points exactly on an edge miss.
        if( this.x < x && this.x + width > x && this.y < y && this.y + height > y )
            return true;
        return false;
    }

    public void paint(Graphics g)
    {
        final int releasedColor = 0xFFFFFF;
        final int pressedColor = 0x009DDC;
        int color = down ? pressedColor : releasedColor;
        if( text != null )
        {
            g.setColor(color);
            g.fillRect(x,y,width,height);
            g.setColor(0);
            g.drawRect(x,y,width,height);
            // The baseline sits half a font height below the centre, which roughly centres the
            // text vertically.
            g.drawString(text,x + width / 2,y + height / 2 + g.getFont( ).getHeight( ) / 2,Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    public int getId()
    {
        return id;
    }
    

    public void setPressed(boolean down)
    {
        this.down = down;
    }


    private boolean down;
    
    private int x,y,width,height;
    
    private int id;
    
    private String text;

}
