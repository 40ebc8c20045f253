/*
 * Runs a four-page introduction slider in which each page's pictures slide at different speeds as
 * the user drags, with a row of dots marking the current page. onCreate reads the screen width
 * into display, wires the buttons and the ViewPager, and builds the dots. viewPagerAdapter
 * inflates each page and stores that page's five ImageViews in this activity's fields. The scroll
 * listener then reads those fields to move the pictures, swaps the button labels, and on the last
 * page sends Next to the divert activity.
 */
package tv.brarelix.stream;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class explan extends AppCompatActivity {
    /**
     * One dot per page. The loops use a fixed count of 4, so this must stay in step with pageLayouts.
     */
    TextView[] textViews = new TextView[4];
    /**
     * Five pictures per page: imageView1..5 sit on page 0, imageViewN1 on page 1, imageViewN2 on
     * page 2 and imageViewN3 on page 3. Each field stays null until instantiateItem inflates its
     * page.
     */
    ImageView
            imageView1, imageView11, imageView12, imageView13,
            imageView2, imageView21, imageView22, imageView23,
            imageView3, imageView31, imageView32, imageView33,
            imageView4, imageView41, imageView42, imageView43,
            imageView5, imageView51, imageView52, imageView53;

    /**
     * Screen width in pixels. This is the full travel of a page swipe, and incoming pictures start
     * offset by a fraction of it.
     */
    int display;
    LinearLayout linearLayout;
    TextView tTest;
    DisplayMetrics displayMetrics;
    Button buttonExit, buttonNext;
    ViewPager viewPager;
    /**
     * One layout per page, in order. getCount returns this array's length, so adding a page also
     * means adding dots and a scroll case.
     */
    int[] pageLayouts = {R.layout.t1, R.layout.t2, R.layout.t3, R.layout.t4};
    Typeface fontSans;
    private static final String DB_NAME = "dbtv";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explan);
        buttonExit = findViewById(R.id.btnExit);
        buttonNext = findViewById(R.id.btnNext);
        linearLayout = findViewById(R.id.Liner);
        viewPager = findViewById(R.id.pager);
        // Fails with an exception if the asset is missing, so the activity never opens without it.
        fontSans = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        buttonNext.setTypeface(fontSans);
        buttonExit.setTypeface(fontSans);

        tTest = findViewById(R.id.test);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        display = displayMetrics.widthPixels;



        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager.setAdapter(new viewPagerAdapter());
        // Clears whatever the layout already holds so that the row contains only the four dots
        // built below.
        linearLayout.removeAllViews();
        for (int i = 0; i < 4; i++) {
            textViews[i] = new TextView(this);
            textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
            textViews[i].setText(".");
            // Only the first dot starts grey because page 0 is shown first. The others keep the
            // default text colour until the scroll listener recolours them.
            if (i == 0) {
                textViews[i].setTextColor(0xffb1b1b1);

            }
            linearLayout.addView(textViews[i]);
        }

        // ViewPager reports the page on the left of the drag as position, and positionOffsetPixels
        // as how far it has moved, from 0 to about display. Every visual change below is
        // recomputed from these values on each frame.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Re-binds Next on every scroll frame so that it always advances past the page now
                // on the left. Page 3 is skipped because its case below binds Next to leave the
                // slider.
                if (position != 3) {
                    buttonNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            viewPager.setCurrentItem(position + 1);

                        }
                    });
                }
                // Each case moves the leaving page's pictures left by offset/N and the entering
                // page's pictures from (display-offset)/N down to 0, with N differing per picture.
                // For example, with display 1080 and offset 540 on page 0, imageView1 sits at -135
                // and imageView11 at 135.
                switch (position) {
                    case 2:
                        // instantiateItem may not have inflated a page yet, so a picture field can
                        // still be null. The call then throws, and the catch drops this frame's
                        // movement without breaking the scroll.
                        try {
                            // Brings back Exit and the normal Next label after coming back from
                            // page 3, which hid Exit and relabelled Next.
                            buttonExit.setVisibility(View.VISIBLE);
                            buttonNext.setText("بعدی");
                            // The int division truncates, so small offsets such as 3 pixels
                            // divided by 4 give no movement. The casts to float for 3.5 and 1.5
                            // keep the fraction.
                            imageView12.animate().translationX(positionOffsetPixels * -1 / 4).setDuration(0);
                            imageView22.animate().translationX(positionOffsetPixels * -1 / 3).setDuration(0);
                            imageView32.animate().translationX(positionOffsetPixels * -1 / 2).setDuration(0);
                            imageView42.animate().translationX((float) (positionOffsetPixels * -1 / 3.5)).setDuration(0);
                            imageView52.animate().translationX(positionOffsetPixels * -1 / 8).setDuration(0);
                            imageView13.animate().translationX((display - positionOffsetPixels) / 4).setDuration(0);
                            imageView23.animate().translationX((display - positionOffsetPixels) / 3).setDuration(0);
                            imageView33.animate().translationX((display - positionOffsetPixels) / 2).setDuration(0);
                            imageView43.animate().translationX((float) ((display - positionOffsetPixels) / 1.5)).setDuration(0);
                            imageView53.animate().translationX((display - positionOffsetPixels) / 2).setDuration(0);


                        } catch (Exception e) {

                        }
                        break;
                    case 1:
                        try {
                            imageView11.animate().translationX(positionOffsetPixels * -1 / 4).setDuration(0);
                            imageView21.animate().translationX(positionOffsetPixels * -1 / 3).setDuration(0);
                            imageView31.animate().translationX(positionOffsetPixels * -1 / 2).setDuration(0);
                            imageView41.animate().translationX((float) (positionOffsetPixels * -1 / 1.5)).setDuration(0);
                            imageView51.animate().translationX(positionOffsetPixels * -1 / 2).setDuration(0);
                            imageView12.animate().translationX((display - positionOffsetPixels) / 4).setDuration(0);
                            imageView22.animate().translationX((display - positionOffsetPixels) / 3).setDuration(0);
                            // imageView42 also turns as page 2 slides in, by (display-offset)/3
                            // degrees, reaching 0 when the page settles.
                            imageView42.animate().rotation((display - positionOffsetPixels) / 3).setDuration(0);
                            imageView42.animate().translationX((float) ((display - positionOffsetPixels) / 1.5)).setDuration(0);
                            imageView32.animate().translationX((display - positionOffsetPixels) / 2).setDuration(0);
                            imageView52.animate().translationX((display - positionOffsetPixels) / 2).setDuration(0);
                        } catch (Exception e) {

                        }
                        break;
                    case 0:
                        try {

                            imageView1.animate().translationX(positionOffsetPixels * -1 / 4).setDuration(0);
                            imageView2.animate().translationX(positionOffsetPixels * -1 / 3).setDuration(0);
                            imageView3.animate().translationX(positionOffsetPixels * -1 / 2).setDuration(0);
                            imageView4.animate().translationX((float) (positionOffsetPixels * -1 / 1.5)).setDuration(0);
                            imageView5.animate().translationX(positionOffsetPixels * -1 / 5).setDuration(0);
                            imageView11.animate().translationX((display - positionOffsetPixels) / 4).setDuration(0);
                            imageView21.animate().translationX((display - positionOffsetPixels) / 3).setDuration(0);
                            imageView31.animate().translationX((display - positionOffsetPixels) / 2).setDuration(0);
                            imageView41.animate().translationX((float) ((display - positionOffsetPixels) / 1.5)).setDuration(0);
                            imageView51.animate().translationX((display - positionOffsetPixels) / 2).setDuration(0);
                        } catch (Exception e) {

                        }
                        break;
                    case 3:
                        try {
                            // The last page hides Exit and offers only the entry button.
                            buttonExit.setVisibility(View.INVISIBLE);
                            buttonNext.setText("ورود");

                            // Replaces the advance listener because the guard above leaves Next
                            // alone at position 3.
                            buttonNext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Creates the "one1" folder under the app's files directory,
                                    // then opens divert on tab 0 and closes this slider so that
                                    // Back does not return to it.
                                    File createfile = new File(getFilesDir(), "one1");
                                    createfile.mkdirs();
                                    startActivity(new Intent(explan.this, divert.class).putExtra("nowTAB", 0));
                                    finish();
                                }
                            });
                        } catch (Exception e) {

                        }

                        break;

                }
                // The dots update only in the first third of a drag, for example below 360 pixels
                // when display is 1080. Past that point they keep their last colours until the
                // offset drops back.
                if (positionOffsetPixels < display / 3) {
                    for (int i = 0; i < 4; i++) {
                        // The dot for the page on the left of the drag turns grey and every other
                        // dot turns black.
                        if (i==position){
                            textViews[i].setTextColor(0xffb1b1b1);

                        }else {
                           textViews[i].setTextColor(Color.BLACK);
                        }
                    }
                }



            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds the four pages on demand for the ViewPager and publishes each page's pictures into
     * the activity fields that the scroll listener animates.
     */
    class viewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Inflates with attachToRoot false and then adds the view by hand, so that the same
            // view can be returned as this page's key.
            View v = inflater.inflate(pageLayouts[position], container, false);
            container.addView(v);
            // Page 0's ids are the defaults. The switch swaps in each other page's own ids before
            // the font is applied.
            TextView txt = v.findViewById(R.id.txt0);
            TextView txt2 = v.findViewById(R.id.txt10);
            switch (position) {
                case 0:
                    txt = v.findViewById(R.id.txt0);
                    txt2 = v.findViewById(R.id.txt10);
                    imageView1 = v.findViewById(R.id.tvT1);
                    imageView2 = v.findViewById(R.id.meliT1);
                    imageView3 = v.findViewById(R.id.mobileT1);
                    imageView4 = v.findViewById(R.id.tv3T1);
                    imageView5 = v.findViewById(R.id.tamashaT1);
                    break;
                case 1:
                    txt = v.findViewById(R.id.txt1);
                    txt2 = v.findViewById(R.id.txt11);
                    imageView11 = v.findViewById(R.id.tvT2);
                    imageView21 = v.findViewById(R.id.bbcT2);
                    imageView31 = v.findViewById(R.id.cnnT2);
                    imageView41 = v.findViewById(R.id.manotoT2);
                    imageView51 = v.findViewById(R.id.mahT2);

                    break;
                case 2:
                    txt = v.findViewById(R.id.txt2);
                    txt2 = v.findViewById(R.id.txt12);
                    imageView12 = v.findViewById(R.id.farsT3);
                    imageView22 = v.findViewById(R.id.noorT3);
                    imageView32 = v.findViewById(R.id.tehT3);
                    imageView42 = v.findViewById(R.id.iranT3);
                    imageView52 = v.findViewById(R.id.horT3);
                    break;
                case 3:
                    txt = v.findViewById(R.id.txt3);
                    txt2 = v.findViewById(R.id.txt13);

                    imageView13 = v.findViewById(R.id.psiphoT4);
                    imageView23 = v.findViewById(R.id.hidenT4);
                    imageView33 = v.findViewById(R.id.vpnT4);
                    imageView43 = v.findViewById(R.id.clidT4);
                    imageView53 = v.findViewById(R.id.hotspatT4);
                    break;
            }
            // Throws if the inflated page lacks the ids chosen above, since txt or txt2 would then
            // be null.
            txt.setTypeface(fontSans);
            txt2.setTypeface(fontSans);

            return v;
        }

        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page, but the activity's picture fields still point at its old views
            // until the page is inflated again.
            container.removeView((View) object);
        }
    }


}
