/*
 * Lays out a list of strings as equal-width, clickable text tags in rows inside a vertical
 * LinearLayout, and keeps the set of selected positions for single or multiple choice. setDatas
 * stores the strings and builds the rows at once when the view already has a width; otherwise
 * onMeasure builds them on the first measure pass while there are no children. addViews derives
 * one tag width from the longest string, fits as many columns as the width allows and stores each
 * tag's position as its view tag. onClick, setUnChooseTag and the selection methods use that
 * position as the key into selectIndexs. lastChooseTag follows the most recently highlighted tag
 * so that single-choice clicks can restore its normal look, and every colour choice depends on
 * KNConstants.AppTheme.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctj.www.skin.widget.SkinCompatSupportable;
import com.ctj.www.skin.widget.SkinCompatTextView;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;

import java.util.ArrayList;
import java.util.HashSet;

public class ChooseTags extends LinearLayout implements View.OnClickListener,SkinCompatSupportable {
	/**
	 * Notified from onClick only; while null, clicks change the selection without any callback.
	 */
	private Tag.OnTagChooseListener tagChooseListener;

	public static final int SINGLE_CHOOSE = 1; // 单选
	public static final int MULTIPLE_CHOOSE = 2; // 多选
	/**
	 * Read by onClick and setDefaultChooseIndex(int); changing it does not restyle tags that are
	 * already selected.
	 */
	private int chooseMode = SINGLE_CHOOSE;

	/**
	 * Screen density from the display metrics, used by dp2Px to turn the 40 dp row height into
	 * pixels.
	 */
	private float dpScale;
	/**
	 * Minimum tag text width in pixels, compared directly with the measured text width and not
	 * scaled by density.
	 */
	private final int DEFAULT_TAG_WIDTH = 200; // 默认tag宽度
	private Context context;
	private ArrayList<String> datas;
	/**
	 * One view per entry of datas, in the same order, so a list index equals the position stored
	 * in each view's tag; rebuilt by addViews.
	 */
	private ArrayList<SkinCompatTextView> textViews;
	private SkinCompatTextView lastChooseTag; // 上一个选中的标签(如果是单选,通过改变这个标签的UI来改变点击的标签样式)
	/**
	 * Holds positions into datas; it also collects click selections and is returned as the same
	 * object by getAllSelects and getLastChooseIndexs.
	 */
	private HashSet<Integer> selectIndexs; // 存放默认选中项



	public ChooseTags(Context context) {
		this(context, null);
	}

	public ChooseTags(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here; the lists start empty, so nothing is drawn until
	 * setDatas supplies strings.
	 */
	public ChooseTags(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		dpScale = context.getResources().getDisplayMetrics().density;
		datas = new ArrayList<String>();
		textViews = new ArrayList<SkinCompatTextView>();
		selectIndexs = new HashSet<Integer>();

		setOrientation(VERTICAL);

	}

	/**
	 * Gives a tag its unselected look and click handling; the position stored with setTag is boxed
	 * to Integer, which every later (Integer) getTag() cast relies on.
	 */
	private void initTextView(SkinCompatTextView textView, final int position) {
		textView.setBackgroundResource(R.drawable.gray_stroke_tran_bg);

		if (KNConstants.AppTheme == 0) {
			textView.setTextColor(textView.getResources().getColor(R.color.TextColor1_day));
		} else {
			textView.setTextColor(textView.getResources().getColor(R.color.TextColor1));
		}
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);

		textView.setOnClickListener(this);

		textView.setTag(position);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows are built only while the layout has no children, so later passes measure normally;
		// with no data addViews adds nothing, this branch runs on every pass, and the height is
		// capped at the 40 dp default.
		if (getChildCount() == 0) {
			// 按宽度添加标签并得到总高度
			int totalHeight = addViews(MeasureSpec.getSize(widthMeasureSpec));
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.AT_MOST));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * A null list is ignored and keeps the current tags; any other list replaces both the data and
	 * the selection.
	 */
	public void setDatas(ArrayList<String> datas) {
		if (datas == null) {
			return;
		}
		this.datas.clear();
		this.datas.addAll(datas);
		// Because the selection is cleared first, the rebuild below highlights nothing until
		// setDefaultChooseIndex is called again.
		selectIndexs.clear();

		removeAllViews();
		// Width is 0 before the first layout; in that case the rows are left for onMeasure, which
		// then sees no children after removeAllViews.
		if (getWidth() != 0) {
			addViews(getWidth());
			invalidate();
		}

	}

	/**
	 * 添加所有child使用总高度即可
	 * 
	 * @param totalWidth
	 */
	public int addViews(int totalWidth) {
		// Creates the tag views, attaches them to row layouts as children of this view and returns
		// the height they need; old rows are not removed here, so the caller must clear the
		// children first.
		textViews.clear();

		// Returned unchanged as the height when datas is empty.
		int height = dp2Px(40);

		if (!datas.isEmpty()) {

			// 找到最长的字符串长度,将所有的tag长度设置为一致用于区分页边距
			int maxLength = 0;
			String maxData = "";
			for (String data : datas) {
				if (data.length() > maxLength) {
					maxLength = data.length();
					maxData = data;
				}

				SkinCompatTextView textView = new SkinCompatTextView(context);
				textView.setText(data);
				textView.setOnClickListener(this);
				if (KNConstants.AppTheme == 0) {
					textView.setTextColor(getContext().getResources().getColor(R.color.TextColor1_day));
				} else {
					textView.setTextColor(getContext().getResources().getColor(R.color.TextColor1));
				}
				textView.setTypeface(KNConstants.UseTypeface);
				textViews.add(textView);
			}

			Tag tag = new Tag(context);
			// The longest string by character count, not by measured width, decides the text
			// width; the paint of a fresh Tag measures it in pixels.
			float textWidth = tag.getPaint().measureText(maxData);
			// 如果小于最小长度,设置长度为200
			if (textWidth < DEFAULT_TAG_WIDTH) {
				textWidth = DEFAULT_TAG_WIDTH;
			}

			float tagWidth = textWidth + 20 * 2; // 水平内部间距
			// 页边距
			int DEFAULT_MARGINS = (int) (totalWidth * 0.02); // 水平内部间距也设置为页边距
			// 从左边距开始添加第一条数据
			int firstColMarginLeft = (int) ((totalWidth - DEFAULT_MARGINS) % (DEFAULT_MARGINS + tagWidth) / 2f) + DEFAULT_MARGINS;

			// Example: a totalWidth of 1000 and a text width of 200 give tagWidth 240 and margin
			// 20. The left margin is (980 % 260) / 2 + 20 = 120, and the column count is (1000 -
			// 120) / 260 = 3. Math.max keeps at least one column, which is the result when
			// totalWidth is 0 and every margin becomes 0.
			int numberH = Math.max(1, (int) ((totalWidth - firstColMarginLeft) / (DEFAULT_MARGINS + tagWidth)));

			// All tags except the first of each row share this one params object, and every row's
			// first tag shares the next one; the margins leave DEFAULT_MARGINS between tags and
			// half of it above and below each tag.
			ViewGroup.MarginLayoutParams mlpCenter = new ViewGroup.MarginLayoutParams((int) tagWidth, height);
			mlpCenter.setMargins(0, DEFAULT_MARGINS / 2, DEFAULT_MARGINS, DEFAULT_MARGINS / 2);
			LayoutParams llpCenter = new LayoutParams(mlpCenter);

			ViewGroup.MarginLayoutParams mlpLeft = new ViewGroup.MarginLayoutParams((int) tagWidth, height);
			mlpLeft.setMargins(firstColMarginLeft, DEFAULT_MARGINS / 2, DEFAULT_MARGINS, DEFAULT_MARGINS / 2);
			LayoutParams llpLeft = new LayoutParams(mlpLeft);

			// Rows needed, rounded up: 7 tags in 3 columns give 3 rows, and the last row holds one
			// tag.
			int numberV = (int) Math.ceil(((double) textViews.size() / (double) numberH));

			// 设置每条线的布局
			LayoutParams ll_layout_params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			for (int i = 0; i < numberV; i++) {
				// 添加一条线
				LinearLayout line = new LinearLayout(context);
				line.setOrientation(LinearLayout.HORIZONTAL); // 设置为水平方向
				line.setVerticalGravity(Gravity.CENTER_VERTICAL); // 设置居中
				line.setLayoutParams(ll_layout_params);
				for (int h = 0; h < numberH; h++) {
					// 如果越界跳出
					if (i * numberH + h < textViews.size()) {
						// Row i, column h maps to position i * numberH + h, the same index that
						// initTextView stores as the view tag.
						SkinCompatTextView tag1 = textViews.get(i * numberH + h);
						initTextView(tag1,i*numberH+h);
						line.addView(tag1);

						// 如果线条第一个添加到线条最前端显示,不进行居中
						if (h == 0) {
							// Only the first tag of a row carries the computed left margin, which
							// centres the block of columns.
							tag1.setLayoutParams(llpLeft);
						} else {
							tag1.setLayoutParams(llpCenter);
						}

					} else {
						break;
					}
				}
				addView(line);
			}

			// Applies selections stored before the views existed; each index must be below the
			// number of strings, or get throws IndexOutOfBoundsException. HashSet order is
			// unspecified, so which selected view ends up as lastChooseTag is not fixed.
			if (!selectIndexs.isEmpty()) {
				for (Integer integer : selectIndexs) {
					SkinCompatTextView textView = textViews.get(integer);
					textView.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
					textView.setTextColor(0xffffffff);
					// 刷新记录的上一个选中标签
					lastChooseTag = textView;
				}
			}

			// Example: 3 rows, a margin of 20 and a 40 dp row of 80 px at density 2 give 3 * 20 *
			// 2 + 3 * 80 = 360.
			height = numberV * DEFAULT_MARGINS * 2 + numberV * height;
		}
		return height;
	}


	/**
	 * @return void 设置默认选中项
	 */
	public void setDefaultChooseIndex(ArrayList<Integer> selectIndexs) {
		// Null clears every selection and restores the normal look of all tags; lastChooseTag
		// keeps pointing at its view.
		if(selectIndexs == null){
			this.selectIndexs.clear();
			for (SkinCompatTextView textView:textViews) {
				textView.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
				if (KNConstants.AppTheme == 0) {
					textView.setTextColor(getContext().getResources().getColor(R.color.TextColor1_day));
				} else {
					textView.setTextColor(getContext().getResources().getColor(R.color.TextColor1));
				}
			}
			return;
		}
		// A list replaces the selection completely in either choose mode; if no views are built
		// yet, the set is only stored and addViews applies it later.
		this.selectIndexs.clear();
		this.selectIndexs.addAll(selectIndexs);
		// 遍历所有的标签找到选中项,显示选中效果
		for (int i = 0; i < textViews.size(); i++) {
			SkinCompatTextView textView = textViews.get(i);
			if(this.selectIndexs.contains((Integer)i)){
				textView.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
				// rgb(255, 255, 255)
				textView.setTextColor(0xffffffff);
			}else{
				textView.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
				if (KNConstants.AppTheme == 0) {
					textView.setTextColor(getContext().getResources().getColor(R.color.TextColor1_day));
				} else {
					textView.setTextColor(getContext().getResources().getColor(R.color.TextColor1));
				}
			}
		}
	}

	/**
	 * @return void 设置默认选中项
	 */
	public void setDefaultChooseIndex(int selectedIndex) {
		// Negative indexes, such as -1 from a failed indexOf, leave the selection and the styling
		// untouched.
		if(selectedIndex<0){
			return;
		}

		// 如果是单选，则清空之前的选中项
		if (this.chooseMode == SINGLE_CHOOSE) {
			this.selectIndexs.clear();
			this.selectIndexs.add((Integer)selectedIndex);
		}else{
			if(!this.selectIndexs.contains((Integer)selectedIndex)){
				this.selectIndexs.add((Integer)selectedIndex);
			}
		}

		// 遍历所有的标签找到选中项,显示选中效果
		for (int i = 0; i < textViews.size(); i++) {
			// The loop runs in ascending order, so lastChooseTag ends on the highest selected
			// position; an index with no view stays in the set but styles nothing.
			SkinCompatTextView textView = textViews.get(i);
			if(this.selectIndexs.contains((Integer)i)){
				if (KNConstants.AppTheme == 0) {
					textView.setBackgroundResource(R.drawable.bg_dark_orange_cornor_day);
				} else {
					textView.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
				}
				textView.setTextColor(0xffffffff);
				// 更新上次点击的标签
				this.lastChooseTag = textView;

			}else{
				textView.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
				if (KNConstants.AppTheme == 0) {
					textView.setTextColor(getContext().getResources().getColor(R.color.TextColor1_day));
				} else {
					textView.setTextColor(getContext().getResources().getColor(R.color.TextColor1));
				}
			}
		}
	}

	/**
	 *刷新选中的标签的ui
	 */
	public void refreshLastChooseTagUI(){
		// Re-applies the selected look for the current theme to lastChooseTag only; in multiple
		// mode the other selected tags are not touched.
		if(lastChooseTag!=null){
			if (KNConstants.AppTheme == 0) {
				lastChooseTag.setBackgroundResource(R.drawable.bg_dark_orange_cornor_day);
			} else {
				lastChooseTag.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
			}
			lastChooseTag.setTextColor(0xffffffff);
		}
	}


	public void setTagChooseListener(Tag.OnTagChooseListener tagChooseListener) {
		this.tagChooseListener = tagChooseListener;
	}

	/**
	 * @param chooseMode
	 *            选择模式,{link #SINGLE_CHOOSE} or {link #MULTIPLE_CHOOSE}
	 * @return void
	 */
	public void setChooseMode(int chooseMode) {
		// Affects only later clicks and later setDefaultChooseIndex(int) calls; no existing
		// selection is cleared.
		this.chooseMode = chooseMode;
	}

	/**
	 * @return HashSet<Integer> 获取点击选中的项的集合
	 */
	public HashSet<Integer> getAllSelects() {
		// Returns the live set, not a copy, so callers see later clicks, and any change they make
		// alters the selection.
		return this.selectIndexs;
	}

	/**
	 * Rounds to the nearest pixel: 40 dp at density 2.75 gives 110.5, which truncates to 110.
	 */
	public int dp2Px(float dp) {
		return (int) (dpScale * dp + 0.5f);
	}

	/**
	 * Every tag shares this handler, and the clicked view's tag holds its position.
	 */
	@Override
	public void onClick(View v) {
		SkinCompatTextView textView = ((SkinCompatTextView) v);

		// 如果是单选模式,选中时改变选中ui并且不执行取消选中UI改变
		// 改变上次点击的标签的内容,把上次点击的标签的状态修改为非选定状态,修改点击的标签为选定状态
		if (chooseMode == SINGLE_CHOOSE) {
			// Single mode: the previous tag is unstyled and its index dropped before the clicked
			// tag is selected, so the clicked position replaces the previous one. Clicking the
			// selected tag again just restyles it and calls onChoose again.
			if (lastChooseTag != null) {
				lastChooseTag.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
				if (KNConstants.AppTheme == 0) {
					lastChooseTag.setTextColor(v.getResources().getColor(R.color.TextColor1_day));
				} else {
					lastChooseTag.setTextColor(v.getResources().getColor(R.color.TextColor1));
				}
				selectIndexs.remove((Integer)lastChooseTag.getTag());
			}

			textView.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
			textView.setTextColor(0xffffffff);


			if(!selectIndexs.contains((Integer)textView.getTag())){
				selectIndexs.add((Integer)textView.getTag());
			}
			lastChooseTag = textView;

			if (tagChooseListener != null) {
				tagChooseListener.onChoose(textView);
			}
		}
		// 如果是多选模式,先判断点击是否是选定状态,是选定状态再次点击取消选定状态.否则点击选定状态,同时列表中添加选定项
		else {
			// 如果已经选中
			if (selectIndexs.contains(((Integer) textView.getTag()))) {
				// Multiple mode: a click toggles the position in the set and reports
				// onCancelChoose or onChoose to match.
				textView.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
				selectIndexs.remove((Integer)textView.getTag());
				if (KNConstants.AppTheme == 0) {
					textView.setTextColor(v.getResources().getColor(R.color.TextColor1_day));
				} else {
					textView.setTextColor(v.getResources().getColor(R.color.TextColor1));
				}

				if (tagChooseListener != null) {
					tagChooseListener.onCancelChoose(textView);
				}
				// 如果未选中
			} else {
				textView.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
				textView.setTextColor(0xffffffff);

				if(!selectIndexs.contains((Integer)textView.getTag())){
					selectIndexs.add((Integer)textView.getTag());
				}

				if (tagChooseListener != null) {
					tagChooseListener.onChoose(textView);
				}

			}
		}
	}

	/**
	 * @param tag
	 *            void 点击后显示为非选定状态
	 */
	public void setUnChooseTag(TextView tag) {
		// Restores the normal look of the given view and drops its position from the selection;
		// the view's tag must be an Integer position, as set by initTextView.
		if (tag != null) {
			tag.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
			if (KNConstants.AppTheme == 0) {
				tag.setTextColor(tag.getResources().getColor(R.color.TextColor1_day));
			} else {
				tag.setTextColor(tag.getResources().getColor(R.color.TextColor1));
			}
			if(selectIndexs.contains((Integer)tag.getTag())){
				selectIndexs.remove((Integer)tag.getTag());
			}
		}
	}

	public TextView getLastChooseTag() {
		return lastChooseTag;
	}

	/**
	 * @return HashSet<Integer> 获取上次选中的标签
	 */
	public HashSet<Integer> getLastChooseIndexs() {
		// Returns the same live set as getAllSelects.
		return this.selectIndexs;
	}

	/**
	 * 设置选定状态
	 * @param chooseTag
	 *            void
	 */
	public void setLastChooseTag(SkinCompatTextView chooseTag) {
		// Passing null also unstyles the previous tag and removes its index; a non-null view only
		// becomes the reference for later restyling and is not styled here.
		if (chooseTag == null) {
			setUnChooseTag(lastChooseTag);
		}
		this.lastChooseTag = chooseTag;
	}

	/**
	 * Resets the text colour of every tag to the theme's normal colour, selected tags included;
	 * backgrounds are not changed.
	 */
	@Override
	public void applySkin() {
		if (KNConstants.AppTheme == 0) {
			int textColor = (int) getContext().getResources().getColor(R.color.TextColor1_day);
			for (SkinCompatTextView textView : textViews) {
				textView.setTextColor(textColor);
			}
		} else {
			int textColor = (int) getContext().getResources().getColor(R.color.TextColor1);
			for (SkinCompatTextView textView : textViews) {
				textView.setTextColor(textColor);
			}
		}
	}

	/**
	 * On each current tag, the given typeface replaces the one set from KNConstants.UseTypeface.
	 */
	@Override
	public void applyFont(Typeface typeface) {
		for (SkinCompatTextView textView:textViews) {
			textView.setTypeface(typeface);
		}
	}
}
