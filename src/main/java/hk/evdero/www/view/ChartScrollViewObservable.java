/*
 * Holds the views that follow one scroll view and moves each of them to the scrolled offset. Add
 * and remove work on a plain list, so a view added twice moves twice, and one remove drops only
 * one copy.
 */
package hk.evdero.www.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChartScrollViewObservable {

    private List<ChartHScrollView> observers = new ArrayList<ChartHScrollView>();

    public void addObserver(ChartHScrollView observer) {
        observers.add(observer);
    }

    public void removeObserver(ChartHScrollView observer) {
        observers.remove(observer);
    }

    public void notifyObservers(int l, int t) {

        Iterator<ChartHScrollView> iterator = observers.iterator();

        while (iterator.hasNext()) {
            ChartHScrollView observer = iterator.next();
            if (null != observer) {
                observer.setSmoothScrollingEnabled(false);
                observer.scrollTo(l, t);
            }
        }
    }

}
