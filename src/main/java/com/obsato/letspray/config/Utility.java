/*
 * Collects static helpers that share no state and can be called in any order. They normalize phone
 * numbers to E.164 with libphonenumber, parse and format dates in one fixed UTC pattern, and
 * compute great-circle distance in metres. Others save a bitmap to the media store, tint drawables
 * with a colour matrix, launch navigation in the Maps app, and start or stop a rotation animation
 * on a view.
 */
package com.obsato.letspray.config;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obsato.letspray.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utility {

    /**
     * Strips every non-digit but keeps a leading plus, then parses with countryId as the region
     * for numbers written without one; e.g. "+1 (555) 123-4567" becomes "+15551234567" before
     * parsing. When parsing fails or the number is not possible, the stripped string is returned
     * instead of the E.164 form, so callers may receive either.
     */
    public static String cleanPhone(String countryId, String phoneNumbers) {
        boolean havePlus = phoneNumbers.startsWith("+");
        phoneNumbers = phoneNumbers.replaceAll("[\\D]", "").trim();
        if (havePlus)
            phoneNumbers = "+".concat(phoneNumbers);

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number = null;
        try {

            number = phoneUtil.parse(phoneNumbers, countryId);


        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        if (number == null) {
            return phoneNumbers;
        }
        boolean isValid = phoneUtil.isPossibleNumber(number);
        if (!isValid) {
            return phoneNumbers;
        }

        return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);

    }

    /**
     * The returned Date is the current instant; the UTC calendar only affects calendar fields,
     * which are not read here.
     */
    public static Date getCurrentTime() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }

    /**
     * Reads text in the yyyy-MM-dd HH:mm:ss pattern as UTC and returns null rather than throwing
     * when it does not match; a new formatter is built per call because SimpleDateFormat keeps
     * mutable state.
     */
    public static Date parseDate(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            d = null;
        }
        return d;
    }

    /**
     * Writes the instant in UTC with the same pattern as parseDate, so its output parses back to
     * the same second.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(date);
    }

    public static String getAndroidID(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }

    /**
     * Haversine formula, with a the squared half-chord and c the central angle in radians. E.g.
     * points one degree of latitude apart on one meridian give lat = 0.017453, a ≈ 0.0000762 and c
     * ≈ 0.017453, so d ≈ 111.23 km and about 111,230 metres is returned.
     */
    public static double getGeoDistance(double lat1, double lng1, double lat2, double lng2) {
        int r = 6373; // radius of the earth in kilometers
        double lat = Math.toRadians(lat2 - lat1);
        double lng = Math.toRadians(lng2 - lng1);
        double sinLat = Math.sin(lat / 2);
        double sinLng = Math.sin(lng / 2);
        double a = sinLat * sinLat +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        sinLng * sinLng;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = r * c;
        return Math.abs(d * 1000); // returned as meter
    }

    /**
     * Same calculation as the coordinate overload, reading latitude and longitude from the two
     * Location objects; swapping the arguments gives the same result.
     */
    public static double getGeoDistance(Location location1, Location location2) {
        int r = 6373; // radius of the earth in kilometers
        double lat = Math.toRadians(location2.getLatitude() - location1.getLatitude());
        double lng = Math.toRadians(location2.getLongitude() - location1.getLongitude());
        double sinLat = Math.sin(lat / 2);
        double sinLng = Math.sin(lng / 2);
        double a = sinLat * sinLat +
                Math.cos(Math.toRadians(location1.getLatitude())) * Math.cos(Math.toRadians(location2.getLatitude())) *
                        sinLng * sinLng;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = r * c;
        return Math.abs(d * 1000); // returned as meter
    }

    public static Uri getImageUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts a new gallery entry on every call; the returned URI points at that entry, or is
        // null when the insert fails.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Loads the drawable resource by id and tints it through the Drawable overload.
     */
    public static Drawable changeDrawableColor(Context context, int drawable, @ColorInt int color) {
        return changeDrawableColor(context.getResources().getDrawable(drawable), color);
    }

    /**
     * The matrix ignores the source red, green and blue, writes the constants r, g and b as
     * offsets, and passes alpha through. Every visible pixel takes one flat colour while
     * transparency is kept; the filter is set on the given drawable, which is also returned.
     */
    public static Drawable changeDrawableColor(Drawable drawable, @ColorInt int color) {
        float r = ((0xFF << 16) & color) / 0xFFFF;
        float g = ((0xFF << 8) & color) / 0xFF;
        float b = (0xFF & color);

        ColorMatrix cm = new ColorMatrix(new float[]{
                0, 0, 0, 0, r,
                0, 0, 0, 0, g,
                0, 0, 0, 0, b,
                0, 0, 0, 1, 0 });

        drawable.setColorFilter(new ColorMatrixColorFilter(cm));
        return drawable;
    }

    /**
     * Start and end go into saddr and daddr as latitude,longitude pairs. Restricting the intent to
     * the Maps package means startActivity throws ActivityNotFoundException when that app is
     * absent, instead of offering another handler.
     */
    public static void startNavigation(Context context, LatLng start, LatLng end) {
        String url = "http://maps.google.com/maps?saddr=" + start.latitude + "," + start.longitude + "&daddr=" + end.latitude + "," + end.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.apps.maps");
        context.startActivity(intent);
    }

    /**
     * ColorStateList uses the first state set that matches, so the disabled entry comes before the
     * enabled one; both map to colorPrimary, so the tint looks the same in either state.
     */
    public static ColorStateList getRadioTint(Context context) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, //disabled
                new int[]{android.R.attr.state_enabled} //enabled
        };
        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorPrimary)

        };
        ColorStateList radioButtonTint = new ColorStateList(states, colors);
        return radioButtonTint;
    }

    /**
     * Does nothing for a null view; the rotate animation resource is loaded anew on each call.
     */
    public static void startRotateAnimation(Context context, View view) {
        if (view == null) {
            return;
        }
        Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        view.startAnimation(rotation);
    }

    /**
     * Does nothing for a null view; otherwise it clears the animation and invalidates the view, so
     * the view is redrawn without the rotation transform.
     */
    public static void stopRotateAnimation(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
            view.getAnimation().reset();
        }
        view.invalidate();
    }

}
