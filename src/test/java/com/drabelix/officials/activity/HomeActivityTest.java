/*
 * Checks that the home screen shows the signed-in user's nickname and correct-answer count once
 * the rank list has loaded, and that the start button opens the answer screen.
 */
package com.drabelix.officials.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** HomeActivity: the signed-in user's card, the rank list and the start button. */
public class HomeActivityTest extends AppTestBase {

    @Test
    public void showsTheUserAndTheRankAndStartsAnswering() {
        login("o_home");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_rank);
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        // Both pieces arrive over the network. The nickname "用户o_home" is the one login registered
        // for this openId.
        await(() -> list.getAdapter().getItemCount() > 0 && nickname.getText().toString().equals("用户o_home"));
        // A freshly registered user has answered nothing correctly yet.
        assertEquals("累计答对0题", ((TextView) activity.findViewById(R.id.tv_right_num)).getText().toString());
        tap(activity.findViewById(R.id.tv_ok));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), next.getComponent().getClassName());
    }
}
