package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (not a test): starts the service's replacement with its seed data, opens the
 * launcher screen under Robolectric with the endpoint setting pointed at it, prints the screen's
 * text and writes a screenshot; given a user name and password, types them in, presses the login
 * button and does the same for the screen that follows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    public static void main(String[] args) {
        System.setProperty("start.user", args.length > 0 ? args[0] : "");
        System.setProperty("start.password", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("Service replacement at " + server.url());
        LoginActivity login = start(LoginActivity.class, null);
        show("login", login);

        String user = System.getProperty("start.user", "");
        if (user.isEmpty()) {
            return;
        }
        login.mUsername.setText(user);
        login.mPassword.setText(System.getProperty("start.password", ""));
        login.mLoginButton.performClick();
        waitFor(() -> login.mAuthTask == null);
        Intent next = nextStarted(login);
        if (next == null) {
            show("login", login);
            return;
        }
        Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        View progress = screen.findViewById(R.id.baseProgress);
        waitFor(() -> progress == null || progress.getVisibility() != View.VISIBLE);
        show("next", screen);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName());
        System.out.print(visibleText(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
