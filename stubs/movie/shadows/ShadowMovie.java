/*
 * Stand-in for the phone's GIF decoder behind android.graphics.Movie, which Robolectric lacks
 * (there Movie.decodeStream returns null). A Robolectric shadow, compiled with the tests only and
 * registered in robolectric.properties: it decodes the GIF's bytes with the JDK's GIF reader.
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Movie.class)
public class ShadowMovie {

    /** Frames composed to the full picture, with the time in ms at which each one ends. */
    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private final List<Integer> frameEnds = new ArrayList<Integer>();
    private int width;
    private int height;
    private int time;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        // Movie's constructor wants a native handle; none is made here, because the frames are
        // kept in this shadow.
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ShadowMovie shadow = Shadow.extract(movie);
        try {
            ImageInputStream in = ImageIO.createImageInputStream(is);
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            BufferedImage picture = null;
            int end = 0;
            for (int i = 0; i < reader.getNumImages(true); i++) {
                BufferedImage frame = reader.read(i);
                IIOMetadata metadata = reader.getImageMetadata(i);
                IIOMetadataNode descriptor = node(metadata, "ImageDescriptor");
                int left = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
                int top = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                if (picture == null) {
                    IIOMetadataNode screen = node(reader.getStreamMetadata(), "LogicalScreenDescriptor");
                    shadow.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
                    shadow.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
                    picture = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
                }
                // Each frame is drawn over the picture so far, at its place in the logical screen.
                picture.getGraphics().drawImage(frame, left, top, null);
                // Disposal methods are not read, so each frame stays under the next, while the
                // platform decoder honours them.
                int[] pixels = picture.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width);
                shadow.frames.add(Bitmap.createBitmap(pixels, shadow.width, shadow.height, Bitmap.Config.ARGB_8888));
                // The delay is given in hundredths of a second.
                IIOMetadataNode control = node(metadata, "GraphicControlExtension");
                end += control == null ? 0 : 10 * Integer.parseInt(control.getAttribute("delayTime"));
                shadow.frameEnds.add(end);
            }
            reader.dispose();
        } catch (IOException e) {
            return null;
        }
        return shadow.frames.isEmpty() ? null : movie;
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    /** The GIF's length in ms: the sum of its frames' delays. */
    @Implementation
    protected int duration() {
        return frameEnds.get(frameEnds.size() - 1);
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        boolean changed = frameAt(time) != frameAt(relativeMilliseconds);
        time = relativeMilliseconds;
        return changed;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        canvas.drawBitmap(frames.get(frameAt(time)), x, y, null);
    }

    /** The first node of that name in the metadata's own format, or null. */
    private static IIOMetadataNode node(IIOMetadata metadata, String name) {
        IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName());
        return (IIOMetadataNode) root.getElementsByTagName(name).item(0);
    }

    /** The frame that the time falls in; the last one past the end. */
    private int frameAt(int ms) {
        int i = 0;
        while (i < frames.size() - 1 && ms >= frameEnds.get(i)) {
            i++;
        }
        return i;
    }
}
