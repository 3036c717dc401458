package com.bridevio.expert.activity.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.activity.AccountTestCase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the content screens' tests do as a person would: wait for a list's rows, read them, pull for more, open a page. */
public abstract class ContentTestCase extends AccountTestCase {

    /** Waits until the list shows that many rows (a header counts as a row). */
    public static ListView rows(Activity activity, int listId, int count) {
        ListView list = activity.findViewById(listId);
        assertTrue(count + " rows", AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000));
        return list;
    }

    /** Lets a request that changes nothing on screen come back (a page past the end). */
    public static void settle() {
        AppDriver.waitFor(() -> false, 1500);
    }

    /** The texts inside a view, shown or not (rows below the fold, the pull footer). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of one row of a list as its adapter draws it. */
    public static List<String> row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Laid out, so that a list inside the row makes its rows.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return texts(row);
    }

    /** What a browser gets at the address. */
    public static String fetch(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
