/*
 * Shows energy-saving tips in a three-slide ViewPager with dot indicators, plus an expandable
 * section and a language spinner with a single English entry. onCreate builds everything and
 * starts a Timer whose background thread posts the Update runnable to a main-thread Handler. The
 * first post comes after 0.5 seconds and then one follows every 3 seconds. Update advances the
 * shared currentPage counter and wraps it after the last slide. Every page change, from the timer
 * or a swipe, redraws the dots through the page-change listener. onDestroy cancels the timer.
 */
package com.teltetix.ugobuddy.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EnergyTipsActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout, lout_expand, lout_collapse;
    private ImageView[] dots;
    private int[] layouts;
    private Spinner spin_language;
    private TextView txt_lblmore, txt_lblmake, txt_lblenergy, txt_enegycfl, txt_lbluse_led, txt_lbluse_led2
            , txt_lblappliances, txt_lblheating, txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_tips);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Energy Tips");
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);

        // The language spinner is looked up inside the toolbar's own layout, not the activity
        // root.
        spin_language = toolbar.findViewById(R.id.spin_language);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        lout_collapse = findViewById(R.id.lout_collapse);
        lout_expand = findViewById(R.id.lout_expand);

        txt_lblheating = findViewById(R.id.txt_lblheating);
        txt_lblappliances = findViewById(R.id.txt_lblappliances);
        txt_enegycfl = findViewById(R.id.txt_enegycfl);
        txt_lbluse_led2 = findViewById(R.id.txt_lbluse_led2);
        txt_lbluse_led = findViewById(R.id.txt_lbluse_led);
        txt_lblenergy = findViewById(R.id.txt_lblenergy);
        txt_lblmore = findViewById(R.id.txt_lblmore);
        txt_lblmake = findViewById(R.id.txt_lblmake);
        txt_title = findViewById(R.id.txt_title);


        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        txt_lblmake.setTypeface(bold);
        txt_lblmore.setTypeface(bold);
        txt_lblenergy.setTypeface(regular);
        txt_enegycfl.setTypeface(regular);
        txt_lbluse_led2.setTypeface(bold);
        txt_lblappliances.setTypeface(bold);
        txt_lblheating.setTypeface(bold);
        txt_title.setTypeface(medium);

        lout_collapse.setOnClickListener(this);
        lout_expand.setOnClickListener(this);

        // The order of this array is the slide order, and its length sets the dot count, so it
        // must be assigned before addBottomDots is called.
        layouts = new int[]{
                R.layout.energytips_slide1,
                R.layout.energytips_slide2,
                R.layout.energytips_slide3};

        // The dots for page 0 are drawn before the pager has an adapter, because onPageSelected
        // does not fire for the initial page.
        addBottomDots(0);

        // This runs after the status bar colour set above, so on Lollipop and later the
        // transparent colour replaces the black one.
        changeStatusBarColor();

        myViewPagerAdapter = new MyViewPagerAdapter(this, layouts);
        viewPager.setAdapter(myViewPagerAdapter);
        // The listener is attached after the adapter, and it keeps the dots in step with the
        // visible page.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        ArrayList<String> langlist = new ArrayList<>();

        langlist.add("English");

        // The anonymous adapter applies the medium font to both the closed spinner and its
        // dropdown rows. The casts require each row view from energytipslanglayout to be a
        // TextView.
        ArrayAdapter<String> langAdapter = new ArrayAdapter<String>(this, R.layout.energytipslanglayout, langlist) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTypeface(medium);
                return view;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setTypeface(medium);
                return view;
            }
        };

        spin_language.setAdapter(langAdapter);

        //auto scrolling Thread

        final Handler handler = new Handler();
        // setCurrentItem uses currentPage and then increments it, so the pages go 0, 1, 2 and then
        // the value 3 resets to 0. The 3 here must match the number of slides in layouts. The
        // counter ignores manual swipes, so after a swipe to slide 2 the next tick can still jump
        // back to the counter's slide.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == 3) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };

        // The Timer task runs on the timer's own thread and never touches views. It only posts
        // Update to the Handler created on the main thread in onCreate.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);
    }

    /**
     * currentPage is shared by the Update runnable across ticks. The parameter of addBottomDots
     * with the same name hides this field inside that method.
     */
    int currentPage = 0;
    Timer timer;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread from posting further Update runs once the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Only onPageSelected does work: it redraws the dots for the newly selected position. The
     * scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Every call discards and recreates all dots, one per slide, highlighting only the index
     * passed in. For example, position 1 gives gray, blue, gray.
     */
    private void addBottomDots(int currentPage) {
        dots = new ImageView[layouts.length];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);

            if (i == currentPage) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_blue_active_dots));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_gray_dots));

            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // LinearLayout margins are in pixels, so the dot spacing is not scaled by screen
            // density.
            layoutParams.setMargins(5, 0, 5, 0);

            dotsLayout.addView(dots[i], layoutParams);
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect, and both
     * exist only from Lollipop.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // The two layouts act as a toggle: tapping either one hides it and shows the other, so
        // exactly one is visible after any tap.
        switch (v.getId()) {
            case R.id.lout_collapse:
                lout_expand.setVisibility(View.VISIBLE);
                lout_collapse.setVisibility(View.GONE);
                break;
            case R.id.lout_expand:
                lout_expand.setVisibility(View.GONE);
                lout_collapse.setVisibility(View.VISIBLE);
                break;
        }
    }
}
