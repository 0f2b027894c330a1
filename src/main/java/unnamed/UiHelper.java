/*
 * Static helpers for screen units, drawing, pressed-state backgrounds, list-slot visibility,
 * connectivity and registration-form checks. Most methods stand alone; createOutlineSelector
 * relies on DisplayUtils for its pixel sizes, and the form check calls isValidEmail and reports
 * failures with a toast.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import it.mobinext.technews.R;

public class UiHelper {
    /**
     * Converte una misura in DP del layout in pixel in base alla risoluzione
     * dello schermo.
     */
    public static float dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        // Scales by the density bucket over 160; e.g. 10 dp at 480 dpi gives 30 px. The result is
        // not rounded.
        return (dp * (((float) r.getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int toRoundedPixels(Context context, int dpValue) {
        // Uses the physical horizontal dpi instead of densityDpi, so results can differ from
        // dpToPx; e.g. xdpi 320 and 2 dp give 4 px.
        float scale = context.getResources().getDisplayMetrics().xdpi;

        return Math.round(scale / DisplayMetrics.DENSITY_DEFAULT * dpValue);
    }

    /**
     * Converte un'immagine Bitmap in un'immagine arrotondata
     */
    public static Bitmap toRoundedBitmap(Bitmap source, int cornerRadius) {
        // ARGB_8888 keeps an alpha channel so the area outside the rounded corners stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());

        // The shader paints the source pixels inside the rounded rectangle; the output has the
        // same size as the source.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return output;
    }

    public static StateListDrawable createPressedDrawable(int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv); // ricavo i valori HSV del colore
        // Sets brightness to exactly 0.7 rather than scaling it, so a colour already darker than
        // that becomes lighter when pressed.
        hsv[2] = 0.7f;

        int pressedColor = Color.HSVToColor(hsv); // converto dali valori HSV al
        // valore RGB
        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed },
                new ColorDrawable(color));
        // The pressed state gets the darker drawable; the earlier negated entry covers every
        // unpressed case.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
                new ColorDrawable(pressedColor));

        return stateListDrawable;
    }

    public static StateListDrawable createOutlineSelector(String color,
                                                          Context ctx) {
        GradientDrawable notPressed = new GradientDrawable();
        notPressed.setCornerRadius(DisplayUtils.dpToPxRounded(3f, ctx));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, e.g. one
        // without a leading #.
        notPressed.setStroke(DisplayUtils.dpToPxRounded(1f, ctx),
                Color.parseColor(color));

        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(DisplayUtils.dpToPxRounded(3f, ctx));
        pressed.setColor(Color.parseColor("#eeeeee"));
        pressed.setStroke(DisplayUtils.dpToPxRounded(1f, ctx),
                Color.parseColor(color));

        StateListDrawable outlineSelector = new StateListDrawable();
        outlineSelector.addState(new int[] { -android.R.attr.state_pressed },
                notPressed);
        outlineSelector
                .addState(new int[] { android.R.attr.state_pressed },
                        pressed);

        return outlineSelector;
    }

    public static boolean isVisibleSlot(int i, int slotType) {
        boolean show = false;

        if (slotType == 1) { // mostro la riga se è pari
            show = (i % 2 == 0);
        }
        else if (slotType == 2) { // mostro le prime due righe ogni 4
            // With a cycle of twice the slot type, the first half shows: for type 2, i = 0,1 show
            // and 2,3 hide; for type 3, i = 0..2 show and 3..5 hide. Any other type returns false.
            show = i % (slotType * 2) < (slotType * 2) / 2;
        }
        else if (slotType == 3) { // mostro le prime tre righe ogni 6
            show = i % (slotType * 2) < (slotType * 2) / 2;
        }

        return show;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as available; no active network returns false.
        NetworkInfo activeNetwork = conn.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static boolean validateRegistrationForm(Context ctx, EditText nome,
                                                   EditText cognome, EditText citta, RadioGroup sesso, EditText email,
                                                   EditText password, EditText confirmPassword) {
        // Every check runs even after a failure, so the toast lists all invalid fields at once
        // under the header message.
        boolean success = true;
        String msg = ctx.getString(R.string.errore_compilazione_form);

        if (nome.length() == 0) {
            msg += "\n- " + ctx.getString(R.string.nome);
            success = false;
        }

        if (cognome.length() == 0) {
            msg += "\n- " + ctx.getString(R.string.cognome);
            success = false;
        }

        if (citta.length() == 0) {
            msg += "\n- " + ctx.getString(R.string.citta);
            success = false;
        }

        // -1 means no radio button is selected.
        if (sesso.getCheckedRadioButtonId() == -1) {
            msg += "\n- " + ctx.getString(R.string.sesso);
            success = false;
        }

        if (!isValidEmail(email.getText().toString())) {
            msg += "\n- " + ctx.getString(R.string.email);
            success = false;
        }

        // Fails when the password is empty or the confirmation differs; both cases add the same
        // password entry.
        if (password.length() == 0
                || !password.getText().toString()
                .equals(confirmPassword.getText().toString())) {
            msg += "\n- " + ctx.getString(R.string.password);
            success = false;
        }

        if (!success) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }

        return success;
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        }

        // Uses the platform email pattern; the whole string must match, not just part of it.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static int darkenColor(int color) {
        int darkColor;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv); // ricavo i valori HSV del colore
        // Brightness is fixed at 0.3 whatever the input, keeping hue and saturation.
        hsv[2] = 0.3f;
        darkColor = Color.HSVToColor(hsv); // converto dali valori HSV al valore
        // RGB

        return darkColor;
    }
}
