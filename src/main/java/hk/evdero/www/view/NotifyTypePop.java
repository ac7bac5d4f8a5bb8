/*
 * Shows a full-screen pop-up of eight on/off toggles, a shake switch and a voice switch for each
 * of four notice kinds (condition, deal, delegation, revoke), and saves each choice in the
 * "kn_configs" preference store. The constructor sets the highlight and gray colours first, then
 * inflates the layout and calls bindViews. bindViews reads each stored flag, keeps it as the
 * icon's Boolean tag and tints the icon to match. onClick later flips the tapped icon's tag,
 * retints it and writes the new value back under the same key, so the tag, the tint and the stored
 * flag stay in step. show places the window at the bottom of the screen, and inside this class
 * only the cancel icon dismisses it.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.SPConfigUtils;

/**
 * 描述：提醒类型设置
 **/
public class NotifyTypePop extends PopupWindow implements View.OnClickListener {

    /**
     * Close icon; its click is the only path to dismiss() in this class.
     */
    private SkinImageView img_cancel;

    /**
     * Each toggle icon holds its current on/off state as a Boolean view tag, set in bindViews and
     * flipped in onClick.
     */
    private ImageView img_shake_condition, img_voice_condition;
    private ImageView img_shake_deal, img_voice_deal;
    private ImageView img_shake_delegation, img_voice_delegation;
    private ImageView img_shake_revoke, img_voice_revoke;

    /**
     * Root of the inflated layout; used as the window's content view and as the anchor and height
     * source in show.
     */
    private RelativeLayout bg_view;
    /**
     * Kept so that onClick can write preferences after construction has finished.
     */
    private Context context;

    /**
     * Tint for a toggle that is on; which colour depends on the app theme.
     */
    private int chooseColor;
    /**
     * Tint for a toggle that is off.
     */
    private int gray;

    /**
     * Must run after chooseColor and gray are assigned, because it tints every icon from them; the
     * constructor keeps that order.
     */
    private void bindViews(Context context, View view) {
        this.context = context;
        img_cancel = (SkinImageView) view.findViewById(R.id.img_cancel);

        img_shake_delegation = (ImageView) view.findViewById(R.id.img_shake_delegation);
        img_voice_delegation = (ImageView) view.findViewById(R.id.img_voice_delegation);
        img_shake_deal = (ImageView) view.findViewById(R.id.img_shake_deal);
        img_voice_deal = (ImageView) view.findViewById(R.id.img_voice_deal);
        img_shake_revoke = (ImageView) view.findViewById(R.id.img_shake_revoke);
        img_voice_revoke = (ImageView) view.findViewById(R.id.img_voice_revoke);
        img_shake_condition = (ImageView) view.findViewById(R.id.img_shake_condition);
        img_voice_condition = (ImageView) view.findViewById(R.id.img_voice_condition);

        img_shake_condition.setOnClickListener(this);
        // Shake flags pass true as the default argument, so shake alerts start on. The value read
        // is also stored as the tag that onClick casts back to Boolean.
        boolean check_shake_condition = (boolean) SPConfigUtils.get(context, "notifyShakeCondition", true, "kn_configs");
        img_shake_condition.setTag(check_shake_condition);
        // Example: a stored false gives the gray tint, and a stored true gives chooseColor.
        img_shake_condition.setColorFilter(check_shake_condition?chooseColor:gray);
        img_shake_deal.setOnClickListener(this);
        boolean check_shake_deal = (boolean) SPConfigUtils.get(context, "notifyShakeDeal", true, "kn_configs");
        img_shake_deal.setTag(check_shake_deal);
        img_shake_deal.setColorFilter(check_shake_deal?chooseColor:gray);
        img_shake_delegation.setOnClickListener(this);
        boolean check_shake_delegation = (boolean) SPConfigUtils.get(context, "notifyShakeDelegation", true, "kn_configs");
        img_shake_delegation.setTag(check_shake_delegation);
        img_shake_delegation.setColorFilter(check_shake_delegation?chooseColor:gray);
        img_shake_revoke.setOnClickListener(this);
        boolean check_shake_revoke = (boolean) SPConfigUtils.get(context, "notifyShakeRevoke", true, "kn_configs");
        img_shake_revoke.setTag(check_shake_revoke);
        img_shake_revoke.setColorFilter(check_shake_revoke?chooseColor:gray);


        // Voice flags pass false as the default, the opposite of the shake flags above.
        img_voice_condition.setOnClickListener(this);
        boolean check_voice_condition = (boolean) SPConfigUtils.get(context, "notifyVoiceCondition", false, "kn_configs");
        img_voice_condition.setTag(check_voice_condition);
        img_voice_condition.setColorFilter(check_voice_condition?chooseColor:gray);
        img_voice_deal.setOnClickListener(this);
        boolean check_voice_deal = (boolean) SPConfigUtils.get(context, "notifyVoiceDeal", false, "kn_configs");
        img_voice_deal.setTag(check_voice_deal);
        img_voice_deal.setColorFilter(check_voice_deal?chooseColor:gray);
        img_voice_delegation.setOnClickListener(this);
        boolean check_voice_delegation = (boolean) SPConfigUtils.get(context, "notifyVoiceDelegation", false, "kn_configs");
        img_voice_delegation.setTag(check_voice_delegation);
        img_voice_delegation.setColorFilter(check_voice_delegation?chooseColor:gray);
        img_voice_revoke.setOnClickListener(this);
        boolean check_voice_revoke = (boolean) SPConfigUtils.get(context, "notifyVoiceRevoke", false, "kn_configs");
        img_voice_revoke.setTag(check_voice_revoke);
        img_voice_revoke.setColorFilter(check_voice_revoke?chooseColor:gray);

        img_cancel.setOnClickListener(this);
    }

    public NotifyTypePop(Context context) {

        // Theme 0 highlights with FocusColor_day; any other theme value uses LightOrange.
        if(KNConstants.AppTheme == 0 ) chooseColor = context.getResources().getColor(R.color.FocusColor_day);
        else chooseColor = context.getResources().getColor(R.color.LightOrange);

        gray = context.getResources().getColor(R.color.Gray);
        // Inflated with a null parent, so the root's own layout parameters are ignored and the
        // window size set below governs.
        bg_view = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.notify_type_pop, null);
        bindViews(context, bg_view);

        // The window fills the screen and outside touches are off, so closing it relies on the
        // cancel icon.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setTouchable(true);
        setContentView(bg_view);
        setAnimationStyle(R.style.popwindow_animation_scale);

    }

    @Override
    public void onClick(View v) {
        // Each toggle case follows the same three steps: flip the Boolean tag, retint the icon,
        // and save the new value under that toggle's key in "kn_configs". The tag must match the
        // stored flag, because the next click decides the new value from the tag alone.
        switch (v.getId()) {
            case R.id.img_cancel:
                dismiss();
                break;
            case R.id.img_shake_condition:
                // Example: a tag of true becomes false, the icon turns gray and
                // notifyShakeCondition is saved as false. A second click restores true and
                // chooseColor.
                if((Boolean) img_shake_condition.getTag())
                {
                    img_shake_condition.setTag(false);
                    img_shake_condition.setColorFilter(gray);
                    SPConfigUtils.put(context, "notifyShakeCondition", false, "kn_configs");
                }else {
                    img_shake_condition.setTag(true);
                    img_shake_condition.setColorFilter(chooseColor);
                    SPConfigUtils.put(context, "notifyShakeCondition", true, "kn_configs");
                }
                break;
            case R.id.img_shake_deal:
                if((Boolean) img_shake_deal.getTag())
                {
                    img_shake_deal.setTag(false);
                    img_shake_deal.setColorFilter(gray);
                    SPConfigUtils.put(context, "notifyShakeDeal", false, "kn_configs");
                }else {
                    img_shake_deal.setTag(true);
                    img_shake_deal.setColorFilter(chooseColor);
                    SPConfigUtils.put(context, "notifyShakeDeal", true, "kn_configs");
                }
                break;
            case R.id.img_shake_delegation:
                if((Boolean) img_shake_delegation.getTag())
                {
                    img_shake_delegation.setTag(false);
                    img_shake_delegation.setColorFilter(gray);
                    SPConfigUtils.put(context, "notifyShakeDelegation", false, "kn_configs");
                }else {
                    img_shake_delegation.setTag(true);
                    img_shake_delegation.setColorFilter(chooseColor);
                    SPConfigUtils.put(context, "notifyShakeDelegation", true, "kn_configs");
                }
                break;
            case R.id.img_shake_revoke:
                if((Boolean) img_shake_revoke.getTag())
                {
                    img_shake_revoke.setTag(false);
                    img_shake_revoke.setColorFilter(gray);
                    SPConfigUtils.put(context, "notifyShakeRevoke", false, "kn_configs");
                }else {
                    img_shake_revoke.setTag(true);
                    img_shake_revoke.setColorFilter(chooseColor);
                    SPConfigUtils.put(context, "notifyShakeRevoke", true, "kn_configs");
                }
                break;
            // Voice toggles use the same flow, each under its own notifyVoice key.
            case R.id.img_voice_condition:
                if((Boolean) img_voice_condition.getTag())
                {
                    img_voice_condition.setTag(false);
                    img_voice_condition.setColorFilter(gray);
                    SPConfigUtils.put(context, "notifyVoiceCondition", false, "kn_configs");
                }else {
                    img_voice_condition.setTag(true);
                    img_voice_condition.setColorFilter(chooseColor);
                    SPConfigUtils.put(context, "notifyVoiceCondition", true, "kn_configs");
                }
                break;
            case R.id.img_voice_deal:
                if((Boolean) img_voice_deal.getTag())
                {
                    img_voice_deal.setTag(false);
                    img_voice_deal.setColorFilter(gray);
                    SPConfigUtils.put(context, "notifyVoiceDeal", false, "kn_configs");
                }else {
                    img_voice_deal.setTag(true);
                    img_voice_deal.setColorFilter(chooseColor);
                    SPConfigUtils.put(context, "notifyVoiceDeal", true, "kn_configs");
                }
                break;
            case R.id.img_voice_delegation:
                if((Boolean) img_voice_delegation.getTag())
                {
                    img_voice_delegation.setTag(false);
                    img_voice_delegation.setColorFilter(gray);
                    SPConfigUtils.put(context, "notifyVoiceDelegation", false, "kn_configs");
                }else {
                    img_voice_delegation.setTag(true);
                    img_voice_delegation.setColorFilter(chooseColor);
                    SPConfigUtils.put(context, "notifyVoiceDelegation", true, "kn_configs");
                }
                break;
            case R.id.img_voice_revoke:
                if((Boolean) img_voice_revoke.getTag())
                {
                    img_voice_revoke.setTag(false);
                    img_voice_revoke.setColorFilter(gray);
                    SPConfigUtils.put(context, "notifyVoiceRevoke", false, "kn_configs");
                }else {
                    img_voice_revoke.setTag(true);
                    img_voice_revoke.setColorFilter(chooseColor);
                    SPConfigUtils.put(context, "notifyVoiceRevoke", true, "kn_configs");
                }
                break;

        }
    }

    //底部显示
    public void show()
    {
        // The y offset is minus the root view's current height, which is 0 until the view has been
        // laid out.
        showAtLocation(bg_view, Gravity.BOTTOM,0,-bg_view.getHeight());
    }
}
