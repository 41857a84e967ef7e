/*
 * Fills a contact screen inside the drawer layout with the app version and fixed contact lines,
 * and makes its views start other apps. Separate views launch an SMS, an Instagram link, a
 * Telegram link and an email. The SMS and email handlers catch ActivityNotFoundException and show
 * a toast instead. The Instagram handler first targets the Instagram app, then retries the same
 * link without that restriction.
 */
package com.galmedex.varzeshavval.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.FormatHelper;

public class ContactUsActivity extends BaseDrawer {
    TextView version,mahfoz,phone,email, insta_txt;
    ImageView instagram,telegran;
    /**
     * app_ver is filled from the package's versionName in onCreate and stays null if the lookup
     * throws NameNotFoundException.
     */
    Context mContext;
    public String app_ver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        super.onCreateDrawer();

        final ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar,null);
        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) customActionbar.findViewById(R.id.home);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mainApplication is not declared in this class, so it comes from BaseDrawer. As
                // in CommentActivity, exactly "2" opens GuestAlarmActivity instead of search.
                if(!mainApplication.getUserId_2().equals("2")) {
                    Intent i = new Intent(ContactUsActivity.this, SearchActivity.class);
                    startActivity(i);
                }else
                {
                    Intent i = new Intent(ContactUsActivity.this, GuestAlarmActivity.class);
                    startActivity(i);
                }
            }
        });

        ActionBar actionbar = getSupportActionBar();

        // Unlike CommentActivity, this screen shows the up affordance alongside the custom view.
        actionbar.setDisplayHomeAsUpEnabled(true);

        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setCustomView(customActionbar);
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));



        ImageView send = (ImageView) customActionbar.findViewById(R.id.add_post);
        // INVISIBLE hides the icon but keeps its layout space.
        send.setVisibility(ImageView.INVISIBLE);

        try {
            app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        version =(TextView) findViewById(R.id.version);
        version.setText(FormatHelper.toPersianNumber(app_ver));
        mahfoz = (TextView) findViewById(R.id.mahfoz);
        mahfoz.setText("کلیه حقوق این برنامه متعلق به شرکت نمونه می باشد.");
        phone = (TextView) findViewById(R.id.phone);
        phone.setText(FormatHelper.toPersianNumber("ارسال پیامک به  : 500000000"));

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "500000000";
                try {
                    // The sms URI carries only the number as the recipient, with no body. If no
                    // app handles it, the catch below shows a toast instead of crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms",number, null)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "There are no messaging apps installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        instagram = (ImageView) findViewById(R.id.instagram);
        telegran = (ImageView) findViewById(R.id.telegran);
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://instagram.com/_u/example_account/");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                // Restricting the intent to the Instagram app makes startActivity throw
                // ActivityNotFoundException when that app is absent. The catch then sends the same
                // URI unrestricted, so any handler, such as a browser, can open it.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/_u/example_account/")));
                }
            }
        });
        telegran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other handlers, this launch has no catch around it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_channel"));
                startActivity(i);
            }
        });
        email = (TextView) findViewById(R.id.email);
        email.setText("ارسال ایمیل به : Contact@mail.example");
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits handlers to email-capable apps, and the chooser
                // lets the user pick one. The recipient goes in EXTRA_EMAIL as a one-element
                // array.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@mail.example"});
                try {
                    startActivity(Intent.createChooser(i, "ارسال ایمیل ..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
