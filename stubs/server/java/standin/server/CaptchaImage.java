// Stand-in for the app's server (accounts, v1/user/yzm2): draws a captcha code as a PNG with a small
// built-in 5x7 digit font (no system fonts needed), with some noise pixels.
package standin.server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

final class CaptchaImage {
    /** rows of each digit, 5 bits wide, top to bottom */
    private static final int[][] DIGITS = {
            {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}, // 0
            {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E}, // 1
            {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}, // 2
            {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E}, // 3
            {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}, // 4
            {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E}, // 5
            {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}, // 6
            {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08}, // 7
            {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}, // 8
            {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}, // 9
    };
    private static final int SCALE = 4;

    private CaptchaImage() {
    }

    static byte[] png(String code) throws IOException {
        int w = 12 + code.length() * 7 * SCALE;
        int h = 12 + 7 * SCALE;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(code.hashCode());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int[] rows = DIGITS[code.charAt(i) - '0'];
            int ox = 6 + i * 7 * SCALE;
            int oy = 6 + r.nextInt(3) - 1;
            int color = 0x203040 + r.nextInt(0x40) * 0x10000;
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if ((rows[row] >> (4 - col) & 1) == 1) {
                        fill(img, ox + col * SCALE, oy + row * SCALE, SCALE, color);
                    }
                }
            }
        }
        for (int i = 0; i < w * h / 20; i++) {
            img.setRGB(r.nextInt(w), r.nextInt(h), 0x808080 + r.nextInt(0x7F7F7F));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void fill(BufferedImage img, int x0, int y0, int size, int color) {
        for (int y = y0; y < y0 + size && y < img.getHeight(); y++) {
            for (int x = x0; x < x0 + size && x < img.getWidth(); x++) {
                if (y >= 0) {
                    img.setRGB(x, y, color);
                }
            }
        }
    }
}
