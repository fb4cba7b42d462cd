/*
 * Turns a picture chosen in the system picker into a small pixel picture that the editor opens.
 * onCreate checks the import count kept in SandboxSPF and starts the picker. onActivityResult
 * decodes the answer, reduces it with toPixelPicture, saves it in the app's files, spends one
 * import and starts EditActivity with the file name. toPixelPicture shrinks the picture, rounds
 * each channel with level and moves rare colors to the nearest kept one with nearest.
 */
package com.fenvobex.lormetor.pixel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.lormetor.tools.BitmapTool;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Imports a picture of the user's: the system picker gives it, it becomes a small pixel picture
 * of few colors in the app's files (where the editor reads pictures) and opens in the editor.
 * Each import spends one of the day's imports; with none left the screen says so.
 */
public class ImportImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;
    /** The longer side of an imported picture, in cells. */
    static final int SIZE = 40;
    /** The most colors an imported picture keeps. */
    static final int COLORS = 12;

    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_import_image);
        message = findViewById(R.id.import_message);
        if (SandboxSPF.getInstance().getNumImport() <= 0) {
            message.setText(R.string.import_none_left);
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        // A cancelled pick, or an answer with no picture address, closes the screen without
        // spending an import.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // Data that is not a picture decodes to null; the screen stays with the message and
            // nothing is spent.
            if (picture == null) {
                message.setText(R.string.import_failed);
                return;
            }
            String fileName = "import_" + System.currentTimeMillis() + ".png";
            BitmapTool.saveBitmap(this, fileName, toPixelPicture(picture));
            // Reached only after saveBitmap has returned, so a save that throws costs no import.
            SandboxSPF.getInstance().setNumImport(SandboxSPF.getInstance().getNumImport() - 1);
            startActivity(new Intent(this, EditActivity.class).putExtra("file_name", fileName));
            finish();
        } catch (IOException | SecurityException e) {
            message.setText(R.string.import_failed);
        }
    }

    /**
     * The picture at most SIZE cells a side, each channel rounded to four levels, then each cell
     * given the nearest of the COLORS most used colors. White cells stay blank.
     */
    static Bitmap toPixelPicture(Bitmap picture) {
        // The picture is only ever shrunk: 400x300 gives 40/400 = 0.1, so 40x30, while a 20x10
        // picture keeps a scale of 1. The Math.max(1) keeps a thin side from rounding to zero.
        float scale = Math.min(1f, (float) SIZE / Math.max(picture.getWidth(), picture.getHeight()));
        int width = Math.max(1, Math.round(picture.getWidth() * scale));
        int height = Math.max(1, Math.round(picture.getHeight() * scale));
        int[] pixels = BitmapTool.getPixelsFromBitmap(Bitmap.createScaledBitmap(picture, width, height, true));
        final SparseIntArray counts = new SparseIntArray();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // A near-white color such as (250, 250, 250) rounds to white here and is then treated
            // as blank.
            pixels[i] = BitmapTool.isBlank(p) ? Color.WHITE
                    : Color.rgb(level(Color.red(p)), level(Color.green(p)), level(Color.blue(p)));
            if (pixels[i] != Color.WHITE) {
                // SparseIntArray.get gives 0 for an unseen color, so a color's first pixel stores
                // 1.
                counts.put(pixels[i], counts.get(pixels[i]) + 1);
            }
        }
        List<Integer> palette = new ArrayList<>();
        for (int i = 0; i < counts.size(); i++) {
            palette.add(counts.keyAt(i));
        }
        Collections.sort(palette, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Most used colors come first; counts never exceed 40 * 40 = 1600, so the
                // difference cannot overflow.
                return counts.get(b) - counts.get(a);
            }
        });
        palette = palette.subList(0, Math.min(COLORS, palette.size()));
        for (int i = 0; i < pixels.length; i++) {
            // nearest is only reached with a non-empty palette, because any non-white cell has
            // already put its color into counts.
            if (pixels[i] != Color.WHITE && !palette.contains(pixels[i])) {
                pixels[i] = nearest(pixels[i], palette);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int level(int channel) {
        // Rounds to the nearest multiple of 85, so 0, 85, 170 or 255: 200 / 85 = 2.35 rounds to 2,
        // giving 170.
        return Math.round(channel / 85f) * 85;
    }

    /**
     * Compares squared RGB distance. On a tie the earlier candidate stays, which in the sorted
     * palette is the more used color.
     */
    private static int nearest(int color, List<Integer> palette) {
        int best = palette.get(0);
        int bestDistance = Integer.MAX_VALUE;
        for (int candidate : palette) {
            int r = Color.red(color) - Color.red(candidate);
            int g = Color.green(color) - Color.green(candidate);
            int b = Color.blue(color) - Color.blue(candidate);
            int distance = r * r + g * g + b * b;
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }
}
