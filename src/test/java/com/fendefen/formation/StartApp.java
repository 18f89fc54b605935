package com.fendefen.formation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

// The start example (README): starts the replacement server from stubs/ and points the app at it
// (system property formation.server), does what Android does at a launch, prints the text of the
// visible screen and writes a picture of it to target/screen.png. With -Dformation.logon=NAME:PASSWORD
// it first types them into the logon screen, presses logon and waits for the form-set list.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("stubs/data"));
        System.setProperty("formation.server", server.address());
        System.out.println("---- replacement server at " + server.address() + " ----");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        String logon = System.getProperty("formation.logon");
        if (logon != null) {
            String[] nameAndPassword = logon.split(":", 2);
            StubServerRule.logOn(activity, nameAndPassword[0], nameAndPassword[1]);
            StubServerRule.idleUntil("the form-set list", () -> {
                java.util.List<String> names = StubServerRule.formSetNames(activity);
                return names != null && !names.isEmpty();
            });
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("---- screen ----");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- written target/screen.png ----");
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
