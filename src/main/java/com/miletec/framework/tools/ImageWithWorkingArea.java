/*
 * Picks, for a named image, the size variant whose width is closest to the device's shorter screen
 * side. bestFitScreenWidth creates a private instance and has XmlTraversal walk the XML resource
 * screen_configs_<image>_<postfix>. XmlTraversal calls visit for each width element before the
 * closing variants tag, and visit appends one WidthVariant per element to widthVariants. The
 * listed widths are then compared with the display. Each variant carries a working-area rectangle
 * and a drawable name, which is resolved to an id only on request.
 */
package com.miletec.framework.tools;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ImageWithWorkingArea implements XmlNodeVisitor {
    
    /**
     * One parsed variant, holding its target width, working-area rectangle and drawable name; the
     * constructor rejects a null rectangle or name.
     */
    public static final class WidthVariant {
        WidthVariant(int width, Rect workingArea, String bitmapName) {
            Guard.nonNullArgument(workingArea, "workingArea");
            Guard.nonNullArgument(bitmapName, "bitmapName");
            
            this.width = width;
            this.workingArea = workingArea;
            this.bitmapName = bitmapName;
        }
        
        public int getWidth() {
            return width;
        }
        
        public int getBitmapResourceId(Context context) {
            Guard.nonNullArgument(context, "context");
            
            final Resources resources = context.getResources();
            // Looks the name up at call time; Resources.getIdentifier returns 0 when the app
            // package has no drawable by that name.
            return resources.getIdentifier(bitmapName, "drawable"
                            , context.getPackageName());
        }
        
        public Rect getWorkingArea() {
            return workingArea;
        }
        
        private final int width;
        private final Rect workingArea;
        private final String bitmapName;
    }
    
    public static WidthVariant bestFitScreenWidth(Context context, String imageName, String postfix) {
        final ImageWithWorkingArea image = 
                new ImageWithWorkingArea(imageName + '_' + postfix);
        final Resources resources = context.getResources();
        final int screenConfigXmlId =
                resources.getIdentifier("screen_configs_" + imageName 
                        + '_' + postfix, "xml", context.getPackageName());
        // If the XML resource is missing, getIdentifier gives 0 and getXml throws
        // Resources.NotFoundException before the try block is entered.
        final XmlResourceParser xml = resources.getXml(screenConfigXmlId);
        try {
            // Any exception from parsing, such as NumberFormatException from visit, ends the walk
            // here and the variants read so far are kept. If none were read, the get(0) calls
            // below throw IndexOutOfBoundsException.
            XmlTraversal.visitNodesOnSameLevel("width", "variants", xml, image);
        } catch (Throwable e) {
        } finally {
            // The parser is closed whether or not parsing failed.
            xml.close();
        }
    
        final WindowManager windowManager = 
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the first variant listed in the XML is returned.
        if (null == windowManager)
            return image.widthVariants.get(0);
        
        final Display display = windowManager.getDefaultDisplay();
        // Using the shorter side gives the same choice in portrait and landscape; a 1080x1920
        // display yields 1080.
        final int actualScreenWidth = 
                Math.min(display.getWidth(), display.getHeight());
        WidthVariant bestFit = image.widthVariants.get(0);
        int currWidthDelta = Math.abs(bestFit.getWidth() - actualScreenWidth);
        // Linear search for the smallest absolute difference, where the strict < keeps the earlier
        // variant on a tie. Example: widths 480, 720 and 1080 on a 1000-wide screen give deltas
        // 520, 280 and 80, so 1080 wins. With 900 and 1100, both deltas are 100 and 900 is kept.
        for (int widthIdx = 1, 
                end = image.widthVariants.size(); widthIdx < end; ++widthIdx) {
            final WidthVariant variant = image.widthVariants.get(widthIdx);
            final int widthDelta = 
                    Math.abs(variant.getWidth() - actualScreenWidth);
            if (widthDelta < currWidthDelta) {
                currWidthDelta = widthDelta;
                bestFit = variant;
            }
        }
        return bestFit;
    }
    
    @Override
    public void visit(XmlPullParser parser) 
            throws IOException, XmlPullParserException {
        // Each attribute must be present and numeric: Integer.parseInt throws
        // NumberFormatException for a missing attribute (null) or for non-numeric text.
        final int width = 
                Integer.parseInt(parser.getAttributeValue(null, "value"));
        final int wa_offset_x = 
                Integer.parseInt(parser.getAttributeValue(null
                        , "working_area_x"));
        final int wa_offset_y = 
                Integer.parseInt(parser.getAttributeValue(null
                        , "working_area_y"));
        final int wa_width = 
                Integer.parseInt(parser.getAttributeValue(null
                        , "working_area_width"));
        final int wa_height = 
                Integer.parseInt(parser.getAttributeValue(null
                        , "working_area_height"));
        // Rect takes left, top, right and bottom, so each size is added to its offset: x=10, y=20,
        // width=100, height=50 gives Rect(10, 20, 110, 70).
        final Rect workingArea = new Rect(wa_offset_x, wa_offset_y
                , wa_offset_x + wa_width, wa_offset_y + wa_height);
        // The name joins the width with the full image name; bestFitScreenWidth(ctx, "logo", "hd")
        // with width 720 gives x_720_logo_hd.
        final String bitmapName = "x_" + width + '_' + imageName;
        widthVariants.add(new WidthVariant(width, workingArea, bitmapName));
    }
    
    private ImageWithWorkingArea(String imageName) {
        this.imageName = imageName;
        widthVariants = new ArrayList<>(5);
    }
    
    private final String imageName;
    private final ArrayList<WidthVariant> widthVariants;

}
