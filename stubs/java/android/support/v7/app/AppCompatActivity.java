/*
 * Stand-in for the support library's AppCompatActivity, which uCrop 2.2.0 (the last one served, built
 * against the support library) extends with UCropActivity: the AndroidX AppCompatActivity under the
 * old name, as a Jetifier run would give it, so that PhotoPicker's UCrop.start can name the screen.
 */
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
