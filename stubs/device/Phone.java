package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.github.obrirex.myapn.Adapter;
import io.github.obrirex.myapn.MainActivity;
import io.github.obrirex.myapn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start, not the app's code: plays the phone that the settings name and starts MainActivity
 * in Robolectric as Android would, prints the list as the screen shows it and saves a screenshot
 * to target/phone.png.
 * mvn -q test -Dtest=Phone -Dapns=stubs/apns.csv -Dsim=22201 -Dnetwork=mobile:ibox.tim.it
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    @Test
    public void start() throws IOException {
        Device.load(System.getProperty("apns", "stubs/apns.csv"));
        Device.sim(System.getProperty("sim", "22201"));
        Device.network(System.getProperty("network", "mobile:ibox.tim.it"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Adapter adapter = (Adapter) ((RecyclerView) activity.findViewById(R.id.container)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Adapter.ViewHolder row = adapter.createViewHolder(activity.findViewById(R.id.container), 0);
            adapter.bindViewHolder(row, i);
            System.out.println(row.apn.getText() + " | " + row.properties.getText() + " | " + row.mmsc.getText() + " | " + row.status.getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/phone.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/phone.png");
    }
}
