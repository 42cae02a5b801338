// Stand-in for the FitCloud SDK's custom-dial writer: appends the encoded background and preview to the dial template file.
package com.htsmart.wristband2.dial;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Output: the template bytes, then "DIAL", position ordinal:byte, bits per pixel:byte (16 RGB565 or 32 ARGB), and two
 * images (background, preview) each as width:short height:short pixels.
 */
public class DialWriter {
    public static class WriterException extends Exception {
        WriterException(String message, Throwable cause) { super(message, cause); }
    }

    private final File template;
    private final Bitmap background, preview;
    private final DialDrawer.Position position;
    private final boolean rgb565;
    private File copyFile;
    private boolean autoScalePreview;

    public DialWriter(File template, Bitmap background, Bitmap preview, DialDrawer.Position position, boolean rgb565) {
        this.template = template;
        this.background = background;
        this.preview = preview;
        this.position = position;
        this.rgb565 = rgb565;
    }

    /** Writes to this file and leaves the template as it is. */
    public void setCopyFile(File copyFile) { this.copyFile = copyFile; }

    /** Scales the preview to a thumbnail of half the background's size. */
    public void setAutoScalePreview(boolean autoScalePreview) { this.autoScalePreview = autoScalePreview; }

    public File execute() throws WriterException {
        File out = copyFile != null ? copyFile : template;
        try {
            byte[] head = new byte[(int) template.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(template))) {
                in.readFully(head);
            }
            Bitmap thumb = autoScalePreview ? Bitmap.createScaledBitmap(preview, Math.max(1, background.getWidth() / 2),
                    Math.max(1, background.getHeight() / 2), true) : preview;
            try (DataOutputStream o = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(out)))) {
                o.write(head);
                o.writeBytes("DIAL");
                o.writeByte(position.ordinal());
                o.writeByte(rgb565 ? 16 : 32);
                image(o, background);
                image(o, thumb);
            }
            return out;
        } catch (IOException | RuntimeException e) {
            throw new WriterException("dial not written: " + out, e);
        }
    }

    private void image(DataOutputStream o, Bitmap b) throws IOException {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        o.writeShort(w);
        o.writeShort(h);
        for (int c : px) {
            if (rgb565) o.writeShort((c >> 8 & 0xF800) | (c >> 5 & 0x07E0) | (c >> 3 & 0x001F));
            else o.writeInt(c);
        }
    }
}
