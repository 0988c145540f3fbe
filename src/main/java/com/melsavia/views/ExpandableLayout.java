/*
 * A LinearLayout with a rounded background that shows a text beside one of two arrow icons. Each
 * click flips it between a collapsed view, with two ellipsized lines, and an expanded view with
 * the full text. The constructor builds the text view and both arrows in code, fixes its own
 * height to 44 dp and calls toggle() once. Because expanded starts true, that call leaves the
 * layout collapsed. setContent() fills the text and only then installs the click listener, so
 * clicks do nothing until content is set. toggle() is the one place where the flag, the text
 * settings and the arrows change together.
 */
package com.melsavia.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsavia.Dip;
import com.melsavia.R;

/**
 * View:
 * +------------------------+
 * |                        |
 * |  txtField              |imgArrowRight|imgArrowDown
 * |                        |
 * +------------------------+
 */
public class ExpandableLayout extends LinearLayout {
    
    private static final int LIMIT = 50;
    
    private ImageView imgArrowRight,   //'>' arrow - displayed when collapsed
                      imgArrowDown;    //downward arrow - displayed when expanded
    
    private TextView txtField;
    private String content;
    /**
     * Starts true only so the constructor's toggle() call lands in the collapsed state; every
     * toggle() call inverts it.
     */
    private boolean expanded = true;
    private Context context;
    /**
     * The 44 dp height in pixels, used for the layout itself and for both arrows, so the
     * CENTER-scaled icons sit vertically centred.
     */
    private int initialHeight;
    
    public ExpandableLayout(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        
        context = _context;
        
        this.setBackgroundResource(R.drawable.bg_rounded);
        
        //textview
        txtField = new TextView(context);
        txtField.setTextColor(Color.BLACK);
        addView(txtField);
        
        //images
        
        //'>' arrow
        imgArrowRight = new ImageView(context);
        //downward arrow
        imgArrowDown  = new ImageView(context);
        
        // Needs context to be assigned first, since getHeightMetric converts through it.
        initialHeight = getHeightMetric();
        
        //layout for ExpandableLayout
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                initialHeight);  //fixed height for initial state
        
        this.setLayoutParams(baseParams);
        
        //layout for both image arrow 
        LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                initialHeight);
        // Both arrows share this params object, which is fine because only one of them is visible
        // at a time. The 10 is in pixels, not dp, and sets the gap between text and arrow.
        lpImg.setMargins(10, 0, 0, 0);

        imgArrowRight.setImageResource(R.drawable.arrow);
        imgArrowRight.setLayoutParams(lpImg);
        imgArrowRight.setScaleType(ImageView.ScaleType.CENTER);
        imgArrowRight.setVisibility(View.VISIBLE);
        addView(imgArrowRight);
        
        imgArrowDown.setImageResource(R.drawable.arrow_down);
        imgArrowDown.setLayoutParams(lpImg);
        imgArrowDown.setScaleType(ImageView.ScaleType.CENTER);
        // Starts hidden; toggle() swaps the two arrows so that just one of them shows.
        imgArrowDown.setVisibility(View.GONE);
        addView(imgArrowDown);
        
        // Applies the collapsed text settings; because expanded is true here, this call collapses.
        toggle();

    }
    
    public void setContent(String _content) {
        this.content = _content;
        txtField.setText(content);

        //click on any part of ExpandableLayout to show more
        this.setOnClickListener(onClickListener);        
        
    } //end of setContent
    
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggle();
        }
    };
    
    /**
     * Collapsed: two lines with an end ellipsis, and a single-line transformation that shows line
     * breaks as spaces. Expanded: no line cap, no ellipsis and no transformation, so the text
     * wraps. In both states the weight is set on params already attached; it takes effect because
     * the view holds that same object, and it lets the text take the width the arrow leaves.
     */
    synchronized private void toggle() {
        if (expanded) {
            LinearLayout.LayoutParams lpTxt = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            txtField.setLines(2);
            txtField.setMaxLines(2);
            txtField.setEllipsize(TextUtils.TruncateAt.END);
            
            txtField.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            txtField.setGravity(Gravity.CENTER_VERTICAL);
            txtField.setLayoutParams(lpTxt);
            lpTxt.weight = 1;
            
            imgArrowDown.setVisibility(View.GONE);
            imgArrowRight.setVisibility(View.VISIBLE);
            
            expanded = false;
        } else {
            LinearLayout.LayoutParams lpTxt = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Lifts the two-line cap set while collapsing.
            txtField.setMaxLines(Integer.MAX_VALUE);
            txtField.setEllipsize(null);
            txtField.setTransformationMethod(null);
            
            
            // Keeps the full text wrapping onto as many lines as it needs instead of scrolling
            // sideways.
            txtField.setHorizontallyScrolling(false);            
            txtField.setLayoutParams(lpTxt);
            lpTxt.weight = 1;
            
            imgArrowRight.setVisibility(View.GONE);
            imgArrowDown.setVisibility(View.VISIBLE);
            
            
            expanded = true;
        }
    } //end of toggle
    
    private int getHeightMetric() {
        // The collapsed height: 44, converted to pixels by Dip.toPx for this context.
        return Dip.toPx(context, 44);
    }
    
} //end of class
