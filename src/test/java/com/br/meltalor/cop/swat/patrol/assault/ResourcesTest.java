/*
 * Checks under Robolectric that the app's generated resource tables hold together. Every id in R
 * and in the second R class resolves to a name in the app's package and loads. The application
 * label and icon point at their resources, the ad layouts contain the expected views and strings,
 * and the AdsAttrs styleable reads the same attributes through both R classes. The shared helpers
 * load, inflate and text turn a missing or mistyped resource into an exception or a failed
 * assertion.
 */
package com.br.meltalor.cop.swat.patrol.assault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Taken from the application Robolectric sets up for each test, so every test method sees a
     * freshly built context and resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdOfBothRClassesResolvesToItsResource() throws Exception {
        for (Class<?> r : new Class<?>[] {R.class, com.google.android.gms.plus.R.class}) {
            for (Class<?> type : r.getClasses()) {
                String typeName = type.getSimpleName();
                // Styleable fields are int arrays and attribute indexes rather than resource ids,
                // and Field.getInt would throw on an int[] field.
                if (typeName.equals("styleable")) continue;
                for (Field field : type.getFields()) {
                    // Generated R fields are static, so no receiver instance is needed.
                    int id = field.getInt(null);
                    // Style resource names use dots where the field names use underscores, so a
                    // field Theme_Custom is compared against style/Theme.Custom.
                    String name = typeName.equals("style") ? field.getName().replace('_', '.') : field.getName();
                    // The expected prefix always uses R's package, even for fields of the second R
                    // class, so both classes must hold ids that resolve in this app's package.
                    assertEquals(R.class.getPackage().getName() + ":" + typeName + "/" + name, res.getResourceName(id));
                    load(typeName, id);
                }
            }
        }
        // This id is expected to have no resource, so getResourceName must throw rather than
        // return a name.
        assertThrows(Resources.NotFoundException.class, () -> res.getResourceName(0x7f050019));
    }

    /**
     * Types not listed here, such as id or attr, are checked by name only. For bool and integer,
     * the value is discarded and the call serves only to throw NotFoundException if the resource
     * can't be read.
     */
    private void load(String type, int id) {
        switch (type) {
            case "string": assertFalse(res.getString(id).isEmpty()); break;
            case "drawable": assertNotNull(res.getDrawable(id, null)); break;
            case "layout": assertNotNull(inflate(id)); break;
            case "xml": assertNotNull(res.getXml(id)); break;
            case "bool": res.getBoolean(id); break;
            case "integer": res.getInteger(id); break;
            // Passing true forces the style's values to overwrite any already set in the new
            // theme.
            case "style": res.newTheme().applyStyle(id, true); break;
        }
    }

    @Test
    public void appLabelAndIconComeFromTheirResources() {
        ApplicationInfo info = context.getApplicationInfo();
        // Both values come from the manifest's application entry, so this ties the manifest to the
        // generated ids.
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(res.getString(R.string.app_name), info.loadLabel(context.getPackageManager()).toString());
    }

    @Test
    public void unityAdsLayoutsHoldTheirViews() {
        View toggle = inflate(R.layout.unityads_button_audio_toggle);
        assertNotNull(toggle.findViewById(R.id.unityAdsMuteButtonSpeakerWaves));
        assertEquals(res.getString(R.string.unityads_mute_character), text(toggle, R.id.unityAdsMuteButtonSpeakerX));
        assertEquals(R.id.unityAdsPauseButton, inflate(R.layout.unityads_button_pause).getId());
        assertEquals(res.getString(R.string.unityads_tap_to_continue),
                ((TextView) inflate(R.layout.unityads_view_video_paused)).getText().toString());

        View play = inflate(R.layout.unityads_view_video_play);
        assertNotNull(play.findViewById(R.id.unityAdsVideoView));
        assertEquals(res.getString(R.string.unityads_skip_video_text), text(play, R.id.unityAdsVideoSkipText));
        assertEquals(res.getString(R.string.unityads_buffering_text), text(play, R.id.unityAdsVideoBufferingText));
        // The time-left views are looked up inside this container, so they must be its descendants
        // and not merely somewhere in the play layout.
        View countDown = play.findViewById(R.id.unityAdsVideoCountDown);
        assertEquals(res.getString(R.string.unityads_video_end_prefix), text(countDown, R.id.unityAdsVideoTimeLeftPrefix));
        assertEquals(res.getString(R.string.unityads_default_video_length_text), text(countDown, R.id.unityAdsVideoTimeLeftText));
        assertEquals(res.getString(R.string.unityads_video_end_suffix), text(countDown, R.id.unityAdsVideoTimeLeftSuffix));
        // The audio toggle view inside the play layout must contain the speaker view, as the
        // toggle layout does.
        assertNotNull(play.findViewById(R.id.unityAdsAudioToggleView).findViewById(R.id.unityAdsMuteButtonSpeakerX));
    }

    private View inflate(int layout) {
        // With a null parent, the root view is returned as inflated, without layout params from a
        // container.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * Throws NullPointerException if the id is absent and ClassCastException if the view is not a
     * TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void adsAttrsReadThroughBothRClasses() {
        // adSizes is deliberately left out so that reading it yields null.
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "BANNER")
                .addAttribute(R.attr.adUnitId, "ca-app-pub-0000000000000000/0000000000")
                .build();
        TypedArray own = context.obtainStyledAttributes(set, R.styleable.AdsAttrs);
        assertEquals("BANNER", own.getString(R.styleable.AdsAttrs_adSize));
        assertNull(own.getString(R.styleable.AdsAttrs_adSizes));
        assertEquals("ca-app-pub-0000000000000000/0000000000", own.getString(R.styleable.AdsAttrs_adUnitId));
        // The same set is read through the second class's index array, so it passes only if that
        // array lists the attrs used to build the set.
        TypedArray plus = context.obtainStyledAttributes(set, com.google.android.gms.plus.R.styleable.AdsAttrs);
        assertEquals("BANNER", plus.getString(com.google.android.gms.plus.R.styleable.AdsAttrs_adSize));
        assertNull(plus.getString(com.google.android.gms.plus.R.styleable.AdsAttrs_adSizes));
        assertEquals("ca-app-pub-0000000000000000/0000000000",
                plus.getString(com.google.android.gms.plus.R.styleable.AdsAttrs_adUnitId));
    }
}
