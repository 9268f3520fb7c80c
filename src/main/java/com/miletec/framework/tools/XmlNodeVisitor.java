/*
 * Callback that XmlTraversal invokes with the parser positioned on each matching start tag.
 */
package com.miletec.framework.tools;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface XmlNodeVisitor {
    void visit(XmlPullParser parser) throws IOException, XmlPullParserException;
}
