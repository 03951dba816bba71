package util.text;

/**
 * An abstract base class for text matching.
 */
public abstract class TextMatcher {
    
    /**
     * The query text.
     */
    protected String query;
    
    /**
     * Gets the query text for this instance.
     * @return the query text.
     */
    public String getQuery() {
        // Subclasses assign query; the base class never sets it, so this can be null.
        return this.query;
    }
    
    /**
     * Checks if the specified text matches the text matcher.
     * @param text the text to check.
     * @param caseSensitive true if case matters, else false.
     * @return true if the text matches, else false.
     */
    public abstract boolean matches(CharSequence text, boolean caseSensitive);
}
