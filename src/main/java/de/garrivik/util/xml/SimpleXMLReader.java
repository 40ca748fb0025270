/*
 * Reads XML text into objects made by the IXMLCreator registered for each element name in
 * htReference. The text is split at '<' and '>', and each token is handled as a declaration,
 * comment, closing tag or opening tag; opening tags are turned into a name plus Properties of
 * attributes and handed to their creator. Open elements sit on a stack, and each creator gets a
 * copy of it to find its parents. The result is the last element closed or the last self-closing
 * element read, which for a well-formed document is the root.
 */
package de.garrivik.util.xml;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

public final class SimpleXMLReader {

    public Object parseXML(String sFileContent, byte[] abData, boolean bDeleteWhitespace, Hashtable htReference) throws IOException {
        // Because the split is on '<' and '>' alone, non-blank text between tags is read as an
        // element name and ends in an IOException unless a creator is registered under that text.
        StringTokenizer st = new StringTokenizer(sFileContent, "<>");
        Stack stackXMLComponents = new Stack();
        Object result = null;
        boolean firstline = true;
        while (st.hasMoreTokens()) {
            String element = st.nextToken().trim();
            if (element.length() == 0) {
                continue;
            }
            // The first non-blank token must be the XML declaration.
            if (firstline) {
                if (!element.startsWith("?xml")) {
                    throw new IOException("This file is not a valid xml-file!");
                }
                else {
                    firstline = false;
                }
            }
            int index = 0;
            // A declaration longer than ten characters may name an encoding; this only matters
            // when the raw bytes are given.
            if (element.charAt(0) == '?' && abData != null && element.length() > 10) {
                // re-tokenize the raw bytes if the declared encoding is not UTF-8
                String encoding = null;
                index = element.indexOf("encoding=\"");
                int index1 = element.indexOf('"', index + 11);
                if (index != -1 && index1 != -1) {
                    // The value starts ten characters after the match, just past the opening
                    // quote.
                    encoding = element.substring(index + 10, index1);
                }
                if (encoding != null && !"UTF-8".equals(encoding)) {
                    // new String throws UnsupportedEncodingException, itself an IOException, for a
                    // charset Java does not know.
                    st = new StringTokenizer(new String(abData, encoding), "<>");
                    // Skips any blank tokens and the declaration token in the new tokenizer, so
                    // parsing goes on after the declaration.
                    while (st.hasMoreTokens() && st.nextToken().trim().length() == 0) {
                        // leading whitespace before the declaration
                    }
                }
                continue;
            }
            else if (element.charAt(0) == '?') {
                continue;
            }
            // Since '>' also splits the text, a comment may span several tokens, which are skipped
            // until one ends with --.
            if (element.charAt(0) == '!' && element.length() > 2 && element.charAt(1) == '-' && element.charAt(2) == '-') {
                // A token of four characters or fewer, such as !-- or !---, cannot hold both the
                // opening and a closing --, so it never counts as the end.
                if (element.length() <= 4 || !element.endsWith("--")) {
                    while (st.hasMoreTokens()) {
                        String s = st.nextToken().trim();
                        if (s.length() > 1 && s.endsWith("--")) {
                            break;
                        }
                    }
                }
                continue;
            }
            else if (element.charAt(0) == '/') {
                // A closing tag pops only when something is open and its name has a creator; the
                // name is not compared with the open element, and the popped object becomes the
                // result.
                Object parser = (stackXMLComponents.empty() ? null : htReference.get(element.substring(1)));
                if (parser instanceof IXMLCreator) {
                    result = stackXMLComponents.pop();
                }
                continue;
            }
            // empty attribute values ("") would be lost by the tokenizer
            index = element.indexOf("\"\"");
            for (; index != -1; index = element.indexOf("\"\"")) {
                // For x a="" b="1" this gives x a=_" b="1", whose token a=_ does not end in '='
                // and so is stored as a with an empty value.
                element = element.substring(0, index) + "_\"" + element.substring(index + 2);
            }
            // A self-closing tag is not pushed, so no closing tag is awaited for it.
            boolean singleElement = (element.charAt(element.length() - 1) == '/');
            if (singleElement) {
                element = element.substring(0, element.length() - 1).trim();
            }
            index = element.indexOf(' ');
            Properties attributes = new Properties();
            if (index != -1) {
                // Splitting at '"' makes the tokens alternate between key= parts and their values.
                StringTokenizer stattr = new StringTokenizer(element.substring(index + 1), "\"");
                String key = null;
                boolean bNoValue = false;
                while (stattr.hasMoreTokens()) {
                    if (key == null) {
                        key = stattr.nextToken().trim();
                        // A key token not ending in '=' has no value and is stored with an empty
                        // string; anything after its last '=' is dropped.
                        bNoValue = (key.charAt(key.length() - 1) != '=');
                        if (key.lastIndexOf('=') != -1) {
                            key = key.substring(0, key.lastIndexOf('=')).trim();
                        }
                        if (bNoValue) {
                            attributes.setProperty(KConversion.replaceXMLChars(key), "");
                            key = null;
                        }
                    }
                    else {
                        attributes.setProperty(KConversion.replaceXMLChars(key), KConversion.replaceXMLChars(stattr.nextToken()));
                        key = null;
                    }
                }
                element = element.substring(0, index);
            }
            Object parser = htReference.get(element);
            if (parser instanceof IXMLCreator) {
                try {
                    // The creator gets a copy of the stack, so it can look at the open parents
                    // without changing the parser's own stack.
                    Object obj = ((IXMLCreator) parser).createNewElement((Stack) stackXMLComponents.clone(), element, attributes);
                    if (singleElement) {
                        result = obj;
                    }
                    else {
                        stackXMLComponents.push(obj);
                    }
                }
                catch (InstantiationException e) {
                    // A creator's InstantiationException is passed on wrapped as an IOException,
                    // so parseXML only declares IOException.
                    throw DataFunctions.getFunctions().getIOException(e);
                }
            }
            else {
                throw new IOException("No parser registered for this xml-element: " + element);
            }
        }
        // null when no element was read, for example a file holding only the declaration.
        return (result);
    }
}
