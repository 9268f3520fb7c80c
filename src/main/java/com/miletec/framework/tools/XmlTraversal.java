/*
 * Walks an XmlPullParser forward and hands each matching element to an XmlNodeVisitor, returning
 * at a named closing tag or at the end of the document.
 */
package com.miletec.framework.tools;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlTraversal {
        
    /**
     * Starts at the parser's current position and visits every start tag named nodeName, at any
     * depth, until the first end tag named parentName or the end of the document.
     */
    public static void visitNodesOnSameLevel(String nodeName, String parentName, XmlPullParser parser
            , XmlNodeVisitor visitor) throws IOException, XmlPullParserException {
        // All four arguments are checked before the parser is advanced, so a rejected call leaves
        // its position unchanged.
        if (null == parentName)
            throw new IllegalArgumentException(
                    "'parentName' must be non-null reference");
        if (null == nodeName)
            throw new IllegalArgumentException(
                    "'nodeName' must be non-null reference");
        if (null == parser)
            throw new IllegalArgumentException(
                    "'parser' must be non-null reference");
        if (null == visitor)
            throw new IllegalArgumentException(
                    "'visitor' must be non-null reference");
        
        int currEvent;
        while (true) {
            // next() runs before any check, so the event the parser is on at entry is never
            // examined. Exceptions from the parser or the visitor propagate unchanged.
            currEvent = parser.next();
            if (XmlPullParser.START_TAG == currEvent) {
                // The visitor gets the parser on the start tag; if the visitor advances it, the
                // loop continues from wherever the visitor stopped.
                if (nodeName.equals(parser.getName()))
                    visitor.visit(parser);
            } else if (XmlPullParser.END_TAG == currEvent) {
                // Matching is by name only, so a nested element named like parentName ends the
                // walk at its own closing tag.
                if (parentName.equals(parser.getName()))
                    return;
            } else if (XmlPullParser.END_DOCUMENT == currEvent) {
                return;
            }
        }
    }
}
