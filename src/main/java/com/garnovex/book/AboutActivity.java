/*
 * Builds the about screen on the shared header layout: the user name and arrow are hidden, the
 * back label closes the screen through FinishOnClickListener, and the version label shows a
 * localized prefix followed by the app's version name.
 */
package com.garnovex.book;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.book.loginclient.BasicActivity;

public class AboutActivity extends BasicActivity {
    /**
     * Label in the about layout that receives the version text; it is set only once onCreate has
     * run.
     */
    private TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        TextView txt_login_user_name = (TextView) findViewById(R.id.txt_login_user_name);
        TextView txt_login_page_title = (TextView) findViewById(R.id.txt_login_page_title);
        TextView txt_login_page_my_books = (TextView) findViewById(R.id.txt_login_page_my_books);
        ImageView img_login_btn_mybooks_arrow = (ImageView) findViewById(R.id.img_login_btn_mybooks_arrow);
        txt_login_user_name.setVisibility(View.GONE);
        img_login_btn_mybooks_arrow.setVisibility(View.GONE);
        txt_login_page_my_books.setText(R.string.back);
        txt_login_page_my_books.setOnClickListener(new FinishOnClickListener(this));

        txt_login_page_title.setText(R.string.about_title);
        versionView = (TextView) findViewById(R.id.usertype_info);
        String versionTitle = getString(R.string.current_version);
        // Plain concatenation, so any space or separator between the prefix and the version must
        // come from the string resource itself.
        versionView.setText(versionTitle + AppUtils.getVersionName(this));
    }
}
