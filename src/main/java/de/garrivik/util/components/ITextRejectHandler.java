package de.garrivik.util.components;

/**
 * Handles situations with rejected text.
 * 
 */
public interface ITextRejectHandler {

    /**
     * Handles the rejection.
     * 
     * @param text text that should be added to the document
     * @param availableText text that is there
     * @param position position of the new text inside the text
     * @param document the document
     */
    public void textRejected(String text, String availableText, int position, KTextDocument document);
}
