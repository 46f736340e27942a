/*
 * Answering screen that puts a QuizFragment into R.id.fl_container.
 */
package com.drabelix.officials.activity;

import android.os.Bundle;

import com.drabelix.officials.R;
import com.drabelix.officials.fragment.QuizFragment;

/**
 * The answering screen: it hosts the quiz.
 */
public class AnswerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would build a second quiz.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, QuizFragment.newInstance())
                    .commit();
        }
    }
}
