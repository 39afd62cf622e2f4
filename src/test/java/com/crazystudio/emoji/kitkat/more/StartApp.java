/*
 * Each screen passes from start() through show(). The shot field is shared: show() increments it
 * to number the files, and the loop stops at 20, so an app that keeps starting activities still
 * ends. After each screen the main looper is advanced ten seconds of simulated time, so that
 * starts posted with a delay are queued before the next one is read.
 */
package com.crazystudio.emoji.kitkat.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, not a test: Robolectric plays Android. It resolves the manifest's
 * launcher, creates it, follows every activity it starts and, for each screen, prints its class and
 * texts and writes target/screens/NN-Class.png. With -Dstart=ime it starts the IME service instead
 * and shows its input view. Run: mvn -B test -Dtest=StartApp [-Dstart=ime]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot = 0;

    @Test
    public void start() throws Exception {
        if ("ime".equals(System.getProperty("start"))) {
            LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
            View input = ime.onCreateInputView();
            show("LatinIME input view", input);
            return;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // found.get(0) throws if this package declares no launcher activity; when there are
        // several, the first one resolved is used.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // setClassName also sets the component that the loop reads back through getComponent().
        Intent next = main.setClassName(main.getPackage(), found.get(0).activityInfo.name);
        while (next != null && shot < 20) {
            // The class is loaded by name from the intent's component; asSubclass throws
            // ClassCastException if it is not an Activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            show(activity.getClass().getName(), activity.getWindow().getDecorView());
            idle();
            // Takes the oldest queued activity start, one per pass; null ends the loop.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private void idle() {
        // Advances the looper clock so that delayed posts, not only those already due, run before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private void show(String title, View view) throws Exception {
        System.out.println("== " + title);
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        System.out.println(texts);
        // The width is fixed at 720 with an exact spec. The height spec is AT_MOST 1280, so taller
        // content is cut to 1280.
        int w = 720, h = 1280;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        // Math.max(1, ...) keeps a zero-height view from asking createBitmap for a height of zero,
        // which it rejects.
        view.layout(0, 0, w, Math.max(1, view.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The name uses the count after it is incremented and the first word of the title. For
        // example, the third screen of com.x.Main gives 03-com.x.Main.png, and the IME run gives
        // 01-LatinIME.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, title.split(" ")[0]));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, one bracketed line each.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
