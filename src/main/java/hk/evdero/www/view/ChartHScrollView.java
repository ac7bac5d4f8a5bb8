/*
 * Keeps horizontal scroll views in step: when this one scrolls, every registered observer view
 * moves to the same offsets, and a distance listener receives the new horizontal offset. On
 * layout, the view restores its position from the listener's head distance, so a freshly laid-out
 * row lines up with the head row.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import hk.evdero.www.interfaces.ScrollViewMoveDistanceListener;

public class ChartHScrollView extends HorizontalScrollView {

    private ChartScrollViewObservable observable = new ChartScrollViewObservable();

	public ChartHScrollView(Context context) {
		super(context);

	}

    public void addObserver(ChartHScrollView observer) {
        observable.addObserver(observer);

    }

    public void removeObserver(ChartHScrollView observer) {

        observable.removeObserver(observer);
    }

	public ChartHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ChartHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Observers move before the listener hears the offset. Each observer's scrollTo fires its
        // own onScrollChanged, so linked views follow in a chain that stops where a view already
        // sits at that position.
        observable.notifyObservers(l, t);

		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollViewMoveDistanceListener!=null){
			scrollViewMoveDistanceListener.scrollviewMoveDistance(l);
		}

	}

	private ScrollViewMoveDistanceListener scrollViewMoveDistanceListener;

	public void setScrollViewMoveDistanceListener(ScrollViewMoveDistanceListener scrollViewMoveDistanceListener) {
		this.scrollViewMoveDistanceListener = scrollViewMoveDistanceListener;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		if(scrollViewMoveDistanceListener!=null){
			int moveDistance = scrollViewMoveDistanceListener.getHeadScrollViewMoveDistance();
			this.scrollTo(moveDistance,0);
		}

	}
}
