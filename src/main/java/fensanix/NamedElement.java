package fensanix;

public class NamedElement {
    // the name
    private String name;

    // the title
    private String title;

    // type
    private SeedSource type;

    /**
     * Set the type.
     */
    public void setType(SeedSource t) {
        type = t;
    }

    /**
     * Get the names.
     */
    public String[] getNames() {
        // This always returns a one-element array, holding null if no name was set.
        return new String[] { name };
    }

    /**
     * Get the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the type.
     */
    public SeedSource getType() {
        return type;
    }

    /**
     * set the names
     */
    public void setName(String s) {
        name = s;
    }

    /**
     * Set the title.
     */
    public void setTitle(String s) {
        title = s;
    }
}
