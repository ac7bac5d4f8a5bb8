/*
 * Splits each gesture on a header row and a list between the list and the header's horizontal
 * scroll view, after installing itself as the touch listener of both. A move within 15 pixels of
 * the down point on both axes counts as a tap. Otherwise the larger axis picks a direction, which
 * is kept until the finger returns inside that box or lifts. Every event is reported as consumed.
 */
package hk.evdero.www.interfaces;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import hk.evdero.www.R;
import hk.evdero.www.view.ChartHScrollView;

public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

	private ChartHScrollView scrollView;
	float x1 = 0;
	float y1 = 0;
	float x2 = 0;
	float y2 = 0;

	boolean isClick = false;
	private ListView listView;
	private LinearLayout headView;
	boolean isHorizonMove = true;
	boolean isVerticalMove = false;

	public ListViewAndHeadViewTouchLinstener(LinearLayout headView,
			ListView listView) {

		// The header must hold a ChartHScrollView with id hscroll_item, because the cast assumes
		// that type.
		this.scrollView = (ChartHScrollView) headView
				.findViewById(R.id.hscroll_item);

		this.headView = headView;
		this.listView = listView;
		listView.setOnTouchListener(this);

		headView.setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			y1 = event.getY();
			scrollView.onTouchEvent(event);
			listView.onTouchEvent(event);
			listView.setLongClickable(true);
			isClick = false;
			isHorizonMove = false;
			isVerticalMove = false;
			break;

		case MotionEvent.ACTION_MOVE:

			x2 = event.getX();
			y2 = event.getY();
			if (Math.abs(x2 - x1) < 15 && Math.abs(y2 - y1) < 15) {
				isClick = true;
				listView.setLongClickable(true);
				isHorizonMove = false;
				isVerticalMove = false;

			} else {
				isClick = false;
				listView.setLongClickable(false);
				// Example: down at (100, 100) and move to (130, 110) gives dx 30 and dy 10, so
				// horizontal is set unless vertical was already chosen.
				if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
					if (!isVerticalMove) {
						isHorizonMove = true;
						isVerticalMove = false;
					}
				} else {
					if (!isHorizonMove) {
						isVerticalMove = true;
						isHorizonMove = false;
					}
				}
			}
			if (isVerticalMove || isClick) {
				listView.onTouchEvent(event);

			} else {
				scrollView.onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - x1) < 15
					&& Math.abs(event.getY() - y1) < 15) {
				isClick = true;
				listView.setLongClickable(true);

			}

			// This groups as (isClick && v != headView) || isVerticalMove, so a tap on the header
			// goes to the scroll view and not the list.
			if (isClick && v != headView || isVerticalMove) {
				listView.onTouchEvent(event);
			} else {
				scrollView.onTouchEvent(event);
			}
			isClick = false;
			isHorizonMove = false;
			isVerticalMove = false;

			break;

		}
		return true;
	}
}
