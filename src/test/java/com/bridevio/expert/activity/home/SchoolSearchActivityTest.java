/*
 * Tests searching school articles. An empty search only toasts a prompt. A brand keyword sent from
 * the keyboard's send action finds one article and shows the results header, and tapping the hit
 * opens its article. A keyword with no match empties the list and shows the empty-result view. The
 * pull-down test runs a search first, because the list has rows only after a search.
 */
package com.bridevio.expert.activity.home;

import static com.bridevio.expert.AppDriver.intent;
import static com.bridevio.expert.AppDriver.row;
import static com.bridevio.expert.AppDriver.rows;
import static com.bridevio.expert.AppDriver.started;
import static com.bridevio.expert.AppDriver.tap;
import static com.bridevio.expert.AppDriver.type;
import static com.bridevio.expert.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.R;
import com.bridevio.expert.tool.http.service.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolSearchActivityTest extends ContentTestCase {

    @Test
    public void searchFindsByBrandSaysWhenNothingMatchesAndOpensAHit() {
        SchoolSearchActivity search = (SchoolSearchActivity) AppDriver.launch(intent(SchoolSearchActivity.class));
        // With nothing typed, the search button only toasts the prompt.
        tap(search, R.id.tv_sous);
        waitForToast("请输入搜索关键字、标题、相关品牌!");

        type(search, R.id.filter_edit, "博世");
        ((EditText) search.findViewById(R.id.filter_edit)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = rows(search, R.id.list_school, 1);
        assertTrue(row(list, 0).contains("博世火花塞更换要点"));
        // tv_xs and lla_storeapply switch together: results show the first and hide the
        // empty-result view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_xs).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.lla_storeapply).getVisibility());
        list.performItemClick(null, 0, 0);
        Intent article = started(search);
        assertEquals(HttpUrl.HTTP_SERVER + "articles/s2.html", article.getStringExtra("url"));
        assertEquals("1", article.getStringExtra("type"));

        type(search, R.id.filter_edit, "变速箱");
        tap(search, R.id.tv_sous);
        // The empty-result view appears only once the reply arrives, so the test waits up to 10000
        // ms before checking that the old hit is gone from the list.
        assertTrue(AppDriver.waitFor(() -> search.findViewById(R.id.lla_storeapply).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(AppDriver.visibleTexts(search).contains("搜不到您要找的信息"));
    }

    @Test
    public void pullingDownTellsTheListItsRowsAreGoneUntilTheyComeAgain() {
        SchoolSearchActivity search = (SchoolSearchActivity) AppDriver.launch(intent(SchoolSearchActivity.class));
        type(search, R.id.filter_edit, "博世");
        tap(search, R.id.tv_sous);
        AppDriver.pullDownAgain(search, R.id.list_school, 1);
    }
}
