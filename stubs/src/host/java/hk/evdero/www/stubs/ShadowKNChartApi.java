/*
 * Hands out long handles from a counter into one static map; reset() clears that map and the bar
 * stores but not the counter. Each update files bars in a TreeMap per contract and unit, keyed by
 * unit bucket, then rebuilds every factory on that store. A rebuild regroups buckets by
 * floorDiv(bucket, period) and bumps the factory's version; indicators then recompute their lines
 * lazily in lines() only when that version has changed. For example, with period 5 and minute
 * bucket 12, the key is 2 and the bar is dated 2*5*60 = 600 s. Pixel math uses each x axis's
 * right, frac and barSize, while each y axis takes its range from the indicators drawn on it.
 * askOlder() calls reqHistoryData on the callback at most once per oldest stored bar.
 */
package hk.evdero.www.stubs;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import hk.evdero.www.chart.KNChartApi;
import hk.evdero.www.chart.callback.KNDataInterface;
import hk.evdero.www.chart.entity.*;

/**
 * Stands in for the native chart library knchartapi behind chart/KNChartApi: bar factories,
 * coordinate axes and indicators, worked out in Java. Objects are long handles. Bars are kept per
 * contract and unit (KNFactoryClearMarketData names them so) and each factory groups them into bars
 * of its period. Data indexes run from 0 (oldest) to the last bar; y pixels count up from the axis
 * bottom and x pixels from the left, one bar size per slot, the last slot showing the newest bar
 * until the axis is scrolled. Only the long overloads are called by the app; the int overloads,
 * init and KNCoordinateAxisGetScale have no caller and are left out.
 */
@Implements(KNChartApi.class)
public class ShadowKNChartApi {
    private enum Kind { CANDLE, MA, EMA, BOLL, BBI, MACD, KDJ, RSI, BIAS, DMI, WR, DMA, CCI, CR, CRMA, PSY, VOL, OBV }

    private static final class Factory {
        byte[] code;
        int period, unit, version;
        KNDataInterface callback;
        List<KNCandlestickChartField> bars = new ArrayList<>();
        long[] keys = new long[0];
        List<Axis> axes = new ArrayList<>();
        List<Indicator> indicators = new ArrayList<>();
        long candle, asked = Long.MIN_VALUE;

        String store() {
            return new String(code, StandardCharsets.ISO_8859_1) + "/" + unit;
        }
    }

    /** A y axis has auto zoom; an x axis shows slots of barSize px, the last one at index right. */
    private static final class Axis {
        Factory factory;
        int length, barSize = 1, minBarSize, right = -1, frac;
        boolean vertical;
    }

    private static final class Indicator {
        Factory factory;
        Kind kind;
        int[] args;
        Indicator base;
        Axis x, y;
        double[][] lines;
        int version = -1;
    }

    private static final Map<Long, Object> handles = new HashMap<>();
    /** Bars as received, per contract and unit, keyed by their unit bucket. */
    private static final Map<String, TreeMap<Long, KNCandlestickChartField>> stores = new HashMap<>();
    private static long lastHandle;

    @Resetter
    public static void reset() {
        handles.clear();
        stores.clear();
    }

    private static long put(Object o) {
        handles.put(++lastHandle, o);
        return lastHandle;
    }

    private static <T> T get(long handle, Class<T> type) {
        Object o = handles.get(handle);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    /* ---------------------------- factory ---------------------------- */

    @Implementation
    protected long KNFactoryCreate(byte[] code, int period, int unit) {
        Factory f = new Factory();
        f.code = code;
        f.period = Math.max(1, period);
        f.unit = unit;
        rebuild(f, true);
        return put(f);
    }

    @Implementation
    protected void KNFactoryDestory(long factory) {
        Factory f = get(factory, Factory.class);
        if (f == null) return;
        handles.values().removeIf(o -> o == f || f.axes.contains(o) || f.indicators.contains(o));
    }

    @Implementation
    protected void KNFactorySetCallback(long factory, KNDataInterface callback) {
        Factory f = get(factory, Factory.class);
        if (f != null) f.callback = callback;
    }

    /** Bars are grouped by clock time (UTC+8), so the session hours change nothing here. */
    @Implementation
    protected void KNFactorySetOpenCloseTime(long factory, byte[] open, byte[] close) {
    }

    /** A history reply and a push alike: each bar replaces the one of its unit bucket. */
    @Implementation
    protected void KNFactoryUpdateMarketData(long factory, KNCandlestickChartField[] value, int count, int unit) {
        Factory f = get(factory, Factory.class);
        if (f == null || value == null) return;
        TreeMap<Long, KNCandlestickChartField> store = stores.computeIfAbsent(f.store(), k -> new TreeMap<>());
        for (int i = 0; i < Math.min(count, value.length); i++)
            store.put(bucket(value[i].getUpdateTime(), f.unit), value[i]);
        rebuildAll(f.store());
    }

    @Implementation
    protected void KNFactoryClearMarketData(byte[] code, int unit) {
        String store = new String(code, StandardCharsets.ISO_8859_1) + "/" + unit;
        stores.remove(store);
        rebuildAll(store);
    }

    @Implementation
    protected void KNSetFactoryPreiodUnit(long factory, int period, int unit) {
        Factory f = get(factory, Factory.class);
        if (f == null) return;
        f.period = Math.max(1, period);
        f.unit = unit;
        rebuild(f, true);
        // Bars of a longer period that do not fill the x axis twice over (as the app's first request
        // asks) are filled with older ones, so the indicators have their values.
        int slots = 0;
        for (Axis a : f.axes) if (!a.vertical) slots = Math.max(slots, slots(a));
        if (f.callback != null && !f.bars.isEmpty() && f.bars.size() < 2 * slots)
            askOlder(f, (2 * slots - f.bars.size()) * f.period);
    }

    /** Asks the app for quantity unit bars before the oldest one held, once for each oldest bar. */
    private static void askOlder(Factory f, int quantity) {
        long oldest = stores.get(f.store()).firstEntry().getValue().getUpdateTime();
        if (oldest == f.asked) return;
        f.asked = oldest;
        f.callback.reqHistoryData(f.code, f.unit, oldest, KNHistoryDataDirection.KN_BACK, quantity);
    }

    private static void rebuildAll(String store) {
        for (Object o : handles.values())
            if (o instanceof Factory && ((Factory) o).store().equals(store)) rebuild((Factory) o, false);
    }

    /**
     * Groups the stored bars into the factory's bars, each dated by the start of its period (units of
     * fixed length; a calendar unit's bar keeps its first bar's date); x axes keep their bars, or
     * follow the newest.
     */
    private static void rebuild(Factory f, boolean follow) {
        int oldLast = f.bars.size() - 1;
        long anchor = f.keys.length > 0 ? f.keys[0] : Long.MIN_VALUE;
        List<KNCandlestickChartField> bars = new ArrayList<>();
        List<Long> keys = new ArrayList<>();
        TreeMap<Long, KNCandlestickChartField> store = stores.get(f.store());
        if (store != null) for (Map.Entry<Long, KNCandlestickChartField> e : store.entrySet()) {
            long key = Math.floorDiv(e.getKey(), f.period);
            KNCandlestickChartField b = e.getValue();
            if (keys.isEmpty() || keys.get(keys.size() - 1) != key) {
                KNCandlestickChartField c = copy(b);
                if (seconds(f.unit) > 0) c.setUpdateTime(key * f.period * seconds(f.unit));
                bars.add(c);
                keys.add(key);
                continue;
            }
            KNCandlestickChartField c = bars.get(bars.size() - 1);
            c.setHigh(Math.max(c.getHigh(), b.getHigh()));
            c.setLow(Math.min(c.getLow(), b.getLow()));
            c.setClose(b.getClose());
            c.setVolume(c.getVolume() + b.getVolume());
            c.setPosition(b.getPosition());
            c.setTradingDay(b.getTradingDay());
        }
        f.bars = bars;
        f.keys = keys.stream().mapToLong(Long::longValue).toArray();
        int shift = Arrays.binarySearch(f.keys, anchor);
        for (Axis a : f.axes) {
            if (follow || shift < 0 || a.right >= oldLast) {
                a.right = bars.size() - 1;
                a.frac = 0;
            } else {
                a.right += shift;
            }
        }
        f.version++;
    }

    private static KNCandlestickChartField copy(KNCandlestickChartField b) {
        KNCandlestickChartField c = new KNCandlestickChartField();
        c.setOpen(b.getOpen());
        c.setHigh(b.getHigh());
        c.setLow(b.getLow());
        c.setClose(b.getClose());
        c.setVolume(b.getVolume());
        c.setPosition(b.getPosition());
        c.setTradingDay(b.getTradingDay());
        c.setUpdateTime(b.getUpdateTime());
        return c;
    }

    /** The unit period holding epoch second t, counted on the UTC+8 clock. */
    private static long bucket(long t, int unit) {
        LocalDate d = Instant.ofEpochSecond(t).atOffset(ZoneOffset.ofHours(8)).toLocalDate();
        long month = d.getYear() * 12L + d.getMonthValue() - 1;
        switch (unit) {
            case KNPeriodUnit.KN_PERIOD_SECOND: return t;
            case KNPeriodUnit.KN_PERIOD_MINUTE: return Math.floorDiv(t, 60);
            case KNPeriodUnit.KN_PERIOD_HOUR: return Math.floorDiv(t, 3600);
            case KNPeriodUnit.KN_PERIOD_DAY: return d.toEpochDay();
            case KNPeriodUnit.KN_PERIOD_WEEK: return Math.floorDiv(d.toEpochDay() + 3, 7);
            case KNPeriodUnit.KN_PERIOD_MONTH: return month;
            case KNPeriodUnit.KN_PERIOD_QUARTER: return month / 3;
            default: return d.getYear();
        }
    }

    /** Seconds in a unit of fixed length (second, minute, hour); 0 for the calendar units. */
    private static long seconds(int unit) {
        return unit == KNPeriodUnit.KN_PERIOD_SECOND ? 1 : unit == KNPeriodUnit.KN_PERIOD_MINUTE ? 60
                : unit == KNPeriodUnit.KN_PERIOD_HOUR ? 3600 : 0;
    }

    /* ---------------------------- axes ---------------------------- */

    @Implementation
    protected long KNCoordinateAxisCreate(long factory, int length) {
        Axis a = new Axis();
        a.factory = get(factory, Factory.class);
        a.length = length;
        if (a.factory != null) {
            a.factory.axes.add(a);
            a.right = a.factory.bars.size() - 1;
        }
        return put(a);
    }

    @Implementation
    protected void KNCoordinateAxisDestroy(long factory, long axis) {
        Axis a = get(axis, Axis.class);
        if (a == null) return;
        handles.remove(axis);
        if (a.factory != null) a.factory.axes.remove(a);
    }

    @Implementation
    protected void KNCoordinateAxisSetAutoZoom(long axis) {
        Axis a = get(axis, Axis.class);
        if (a != null) a.vertical = true;
    }

    /** offset > 0 shows older bars. Leaving the first slot without a bar asks for older ones. */
    @Implementation
    protected void KNCoordinateAxisScroll(long axis, int offset) {
        Axis a = get(axis, Axis.class);
        if (a == null) return;
        int moved = a.frac + offset;
        a.right -= Math.floorDiv(moved, a.barSize);
        a.frac = Math.floorMod(moved, a.barSize);
        Factory f = a.factory;
        int slots = slots(a);
        if (f == null || f.callback == null || f.bars.isEmpty() || a.right - slots + 1 >= 0) return;
        askOlder(f, slots * f.period);
    }

    @Implementation
    protected void KNCoordinateAxisSetLength(long axis, int length) {
        Axis a = get(axis, Axis.class);
        if (a != null) a.length = length;
    }

    @Implementation
    protected void KNCoordinateAxisSetBarSize(long axis, int barSize) {
        Axis a = get(axis, Axis.class);
        if (a == null) return;
        a.barSize = Math.max(1, barSize);
        a.frac = 0;
    }

    @Implementation
    protected int KNCoordinateAxisGetBarSize(long axis) {
        Axis a = get(axis, Axis.class);
        return a == null ? 0 : a.barSize;
    }

    @Implementation
    protected void KNCoordinateAxisSetMinBarSize(long axis, int minBarSize) {
        Axis a = get(axis, Axis.class);
        if (a != null) a.minBarSize = minBarSize;
    }

    @Implementation
    protected int KNCoordinateAxisGetPxByValue(long axis, double value) {
        Axis a = get(axis, Axis.class);
        return a == null ? 0 : px(a, value);
    }

    @Implementation
    protected double KNCoordinateAxisGetValueByPx(long axis, int px) {
        Axis a = get(axis, Axis.class);
        if (a == null || a.length <= 0) return 0;
        double[] r = range(a);
        return r[0] + px * (r[1] - r[0]) / a.length;
    }

    /** Slots of an x axis, blank ones too; grid lines of a y axis, minBarSize px apart. */
    @Implementation
    protected int KNCoordinateAxisSize(long axis) {
        Axis a = get(axis, Axis.class);
        return a == null ? 0 : a.vertical ? a.length / Math.max(1, a.minBarSize) + 1 : slots(a);
    }

    @Implementation
    protected KNCoordinateField KNCoordinateAxisGetCoordinate(long axis, int i) {
        Axis a = get(axis, Axis.class);
        if (a == null) return field(0, 0, 0, false);
        if (!a.vertical) return slot(a, i);
        int px = i * Math.max(1, a.minBarSize);
        return field(i, px, KNCoordinateAxisGetValueByPx(axis, px), i >= 0 && px <= a.length);
    }

    @Implementation
    protected KNCoordinateField KNCoordinateAxisGetCoordinateByPx(long axis, int px) {
        Axis a = get(axis, Axis.class);
        return a == null ? field(0, 0, 0, false) : slot(a, Math.floorDiv(px - a.frac + a.barSize / 2, a.barSize) - 1);
    }

    private static int slots(Axis a) {
        return Math.max(0, a.length / a.barSize);
    }

    private static KNCoordinateField slot(Axis a, int i) {
        int index = a.right - (slots(a) - 1 - i);
        return field(index, x(a, index), index, i >= 0 && i < slots(a));
    }

    private static KNCoordinateField field(int index, int position, double value, boolean valid) {
        KNCoordinateField c = new KNCoordinateField();
        c.setIndex(index);
        c.setPosition(position);
        c.setValue(value);
        c.setIsValid(valid);
        return c;
    }

    private static int x(Axis a, int index) {
        return a == null ? 0 : (index - a.right + slots(a)) * a.barSize + a.frac;
    }

    private static int px(Axis a, double value) {
        if (a == null) return 0;
        double[] r = range(a);
        return (int) Math.round((value - r[0]) / (r[1] - r[0]) * a.length);
    }

    /** Auto zoom: {min, max} of the values of the indicators drawn on this y axis at the bars their x axes show. */
    private static double[] range(Axis y) {
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        if (y.factory != null) for (Indicator ind : y.factory.indicators) {
            if (ind.y != y || ind.x == null) continue;
            if (ind.kind == Kind.VOL || ind.kind == Kind.MACD) {
                min = Math.min(min, 0);
                max = Math.max(max, 0);
            }
            for (int i = Math.max(0, ind.x.right - slots(ind.x) + 1); i <= ind.x.right; i++)
                for (double[] line : lines(ind))
                    if (i < line.length && !Double.isNaN(line[i])) {
                        min = Math.min(min, line[i]);
                        max = Math.max(max, line[i]);
                    }
        }
        if (min > max) {
            min = 0;
            max = 1;
        } else if (min == max) {
            double pad = min == 0 ? 1 : Math.abs(min) * 0.01;
            min -= pad;
            max += pad;
        }
        return new double[]{min, max};
    }

    /* ---------------------------- indicators ---------------------------- */

    private static long create(long factory, long x, long y, Kind kind, long base, int... args) {
        Factory f = get(factory, Factory.class);
        if (f == null) return 0;
        Indicator ind = new Indicator();
        ind.factory = f;
        ind.kind = kind;
        ind.args = args;
        ind.base = get(base, Indicator.class);
        f.indicators.add(ind);
        setAxes(ind, x, y);
        return put(ind);
    }

    @Implementation
    protected void KNSetIndicatorAxis(long indicator, long x, long y) {
        setAxes(get(indicator, Indicator.class), x, y);
    }

    private static void setAxes(Indicator ind, long x, long y) {
        if (ind == null) return;
        ind.x = get(x, Axis.class);
        ind.y = get(y, Axis.class);
        if (ind.y != null) ind.y.vertical = true;
    }

    @Implementation
    protected void KNIndicatorDestory(long factory, long indicator) {
        Object ind = handles.remove(indicator);
        Factory f = get(factory, Factory.class);
        if (f != null) f.indicators.remove(ind);
    }

    @Implementation
    protected int KNIndicatorGetBeginIndex(long indicator) {
        return 0;
    }

    @Implementation
    protected int KNIndicatorGetLastIndex(long indicator) {
        Indicator ind = get(indicator, Indicator.class);
        return ind == null ? -1 : ind.factory.bars.size() - 1;
    }

    @Implementation
    protected long KNIndicatorGetCandlestick(long factory) {
        Factory f = get(factory, Factory.class);
        if (f == null) return 0;
        if (f.candle == 0) f.candle = create(factory, 0, 0, Kind.CANDLE, 0);
        return f.candle;
    }

    @Implementation
    protected KNCandlestickData KNIndicatorGetCandlestickData(long indicator, int i) {
        KNCandlestickData d = new KNCandlestickData();
        Indicator ind = get(indicator, Indicator.class);
        d.setIsValid(valid(ind, i));
        if (!d.isValid()) return d;
        KNCandlestickChartField b = ind.factory.bars.get(i);
        d.setValue(copy(b));
        d.setHigh(point(x(ind.x, i), px(ind.y, b.getHigh())));
        d.setLow(point(x(ind.x, i), px(ind.y, b.getLow())));
        d.setBar(bar(ind, i, b.getOpen(), b.getClose()));
        return d;
    }

    @Implementation
    protected long KNIndicatorCreateMovingAverage(long factory, long x, long y, int prd, int param, long base) {
        return create(factory, x, y, Kind.MA, base, prd, param);
    }

    @Implementation
    protected KNMovingAverageData KNIndicatorGetMovingAverage(long indicator, int i) {
        return single(KNMovingAverageData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateVolume(long factory, long x, long y, int param) {
        return create(factory, x, y, Kind.VOL, 0, param);
    }

    @Implementation
    protected KNVolumeData KNIndicatorGetVolume(long indicator, int i) {
        KNVolumeData d = new KNVolumeData();
        Indicator ind = get(indicator, Indicator.class);
        d.setIsValid(valid(ind, i));
        if (d.isValid()) {
            d.setValue(ind.factory.bars.get(i).getVolume());
            d.setBar(bar(ind, i, 0, lines(ind)[0][i]));
        }
        return d;
    }

    @Implementation
    protected long KNIndicatorCreateExponentialMovingAverage(long factory, long x, long y, int prd, int param) {
        return create(factory, x, y, Kind.EMA, 0, prd, param);
    }

    @Implementation
    protected KNExponentialMovingAverageData KNIndicatorGetExponentialMovingAverage(long indicator, int i) {
        return single(KNExponentialMovingAverageData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateMovingAverageConvergenceDivergence(long factory, long x, long y, int fast, int slow, int dea, int param) {
        return create(factory, x, y, Kind.MACD, 0, fast, slow, dea, param);
    }

    @Implementation
    protected KNMovingAverageConvergenceDivergenceData KNIndicatorGetMovingAverageConvergenceDivergence(long indicator, int i) {
        KNMovingAverageConvergenceDivergenceData d = multi(KNMovingAverageConvergenceDivergenceData.class,
                KNMovingAverageConvergenceDivergenceField.class, indicator, i, "Dif", "Dea");
        Indicator ind = get(indicator, Indicator.class);
        if (d.isValid()) d.setBar(bar(ind, i, 0, lines(ind)[2][i]));
        return d;
    }

    @Implementation
    protected long KNIndicatorCreateBias(long factory, long x, long y, int prd, int param) {
        return create(factory, x, y, Kind.BIAS, 0, prd, param);
    }

    @Implementation
    protected KNBiasData KNIndicatorGetBias(long indicator, int i) {
        return single(KNBiasData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateBollingerBands(long factory, long x, long y, int prd, int sdPrd, int width, int param) {
        return create(factory, x, y, Kind.BOLL, 0, prd, sdPrd, width, param);
    }

    @Implementation
    protected KNBollingerBandsData KNIndicatorGetBollingerBands(long indicator, int i) {
        return multi(KNBollingerBandsData.class, KNBollingerBandsField.class, indicator, i, "Up", "Mid", "Down");
    }

    @Implementation
    protected long KNIndicatorCreateBullAndBearIndex(long factory, long x, long y, int prd1, int prd2, int prd3, int prd4, int param) {
        return create(factory, x, y, Kind.BBI, 0, prd1, prd2, prd3, prd4, param);
    }

    @Implementation
    protected KNBullAndBearIndexData KNIndicatorGetBullAndBearIndex(long indicator, int i) {
        return single(KNBullAndBearIndexData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateCR(long factory, long x, long y, int prd, int param) {
        return create(factory, x, y, Kind.CR, 0, prd, param);
    }

    @Implementation
    protected KNCRData KNIndicatorGetCR(long indicator, int i) {
        return single(KNCRData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateCRMovingAverage(long factory, long x, long y, int prd, int param, long cr) {
        return create(factory, x, y, Kind.CRMA, cr, prd, param);
    }

    @Implementation
    protected KNCRMovingAverageData KNIndicatorGetCRMovingAverage(long indicator, int i) {
        return single(KNCRMovingAverageData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateCommodityChannelIndex(long factory, long x, long y, int prd, int param) {
        return create(factory, x, y, Kind.CCI, 0, prd, param);
    }

    @Implementation
    protected KNCommodityChannelIndexData KNIndicatorGetCommodityChannelIndex(long indicator, int i) {
        return single(KNCommodityChannelIndexData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateDifferentOfMovingAverage(long factory, long x, long y, int shortPrd, int longPrd, int amaPrd, int param) {
        return create(factory, x, y, Kind.DMA, 0, shortPrd, longPrd, amaPrd, param);
    }

    @Implementation
    protected KNDifferentOfMovingAverageData KNIndicatorGetDifferentOfMovingAverage(long indicator, int i) {
        return multi(KNDifferentOfMovingAverageData.class, KNDifferentOfMovingAverageField.class, indicator, i, "Ddd", "Ama");
    }

    @Implementation
    protected long KNIndicatorCreateDirectionalMovementIndex(long factory, long x, long y, int prd, int adxPrd) {
        return create(factory, x, y, Kind.DMI, 0, prd, adxPrd);
    }

    @Implementation
    protected KNDirectionalMovementIndexData KNIndicatorGetDirectionalMovementIndex(long indicator, int i) {
        return multi(KNDirectionalMovementIndexData.class, KNDirectionalMovementIndexField.class, indicator, i, "Pdi", "Mdi", "Adx", "Adxr");
    }

    @Implementation
    protected long KNIndicatorCreateKDJ(long factory, long x, long y, int prd, int kPrd, int dPrd) {
        return create(factory, x, y, Kind.KDJ, 0, prd, kPrd, dPrd);
    }

    @Implementation
    protected KNKDJData KNIndicatorGetKDJ(long indicator, int i) {
        return multi(KNKDJData.class, KNKDJField.class, indicator, i, "K", "D", "J");
    }

    @Implementation
    protected long KNIndicatorCreateOnBalanceVolume(long factory, long x, long y) {
        return create(factory, x, y, Kind.OBV, 0);
    }

    @Implementation
    protected KNOnBalanceVolumeData KNIndicatorGetOnBalanceVolume(long indicator, int i) {
        return single(KNOnBalanceVolumeData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreatePsychologicalLine(long factory, long x, long y, int prd, int param) {
        return create(factory, x, y, Kind.PSY, 0, prd, param);
    }

    /** Also read from the MA built on PSY. */
    @Implementation
    protected KNPsychologicalLineData KNIndicatorGetPsychologicalLine(long indicator, int i) {
        return single(KNPsychologicalLineData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateRelativeStrengthIndex(long factory, long x, long y, int prd, int param) {
        return create(factory, x, y, Kind.RSI, 0, prd, param);
    }

    @Implementation
    protected KNRelativeStrengthIndexData KNIndicatorGetRelativeStrengthIndex(long indicator, int i) {
        return single(KNRelativeStrengthIndexData.class, indicator, i);
    }

    @Implementation
    protected long KNIndicatorCreateWilliamsRate(long factory, long x, long y, int prd, int param) {
        return create(factory, x, y, Kind.WR, 0, prd, param);
    }

    @Implementation
    protected KNWilliamsRateData KNIndicatorGetWilliamsRate(long indicator, int i) {
        return single(KNWilliamsRateData.class, indicator, i);
    }

    /* ---------------------------- results ---------------------------- */

    private static boolean valid(Indicator ind, int i) {
        if (ind == null || i < 0 || i >= ind.factory.bars.size()) return false;
        for (double[] line : lines(ind))
            if (Double.isNaN(line[i])) return false;
        return true;
    }

    private static KNPoint point(int x, int y) {
        KNPoint p = new KNPoint();
        p.setX(x);
        p.setY(y);
        return p;
    }

    /** A bar two thirds of a slot wide, centred on the slot, between two values. */
    private static KNRect bar(Indicator ind, int i, double from, double to) {
        int w = ind.x == null ? 1 : Math.max(1, ind.x.barSize * 2 / 3);
        int y1 = px(ind.y, from), y2 = px(ind.y, to);
        KNSize size = new KNSize();
        size.setWidth(w);
        size.setHeight(Math.abs(y1 - y2));
        KNRect r = new KNRect();
        r.setPosition(point(x(ind.x, i) - w / 2, Math.min(y1, y2)));
        r.setSize(size);
        return r;
    }

    /** A one-line result: setValue(double), setPosition(KNPoint), setIsValid(boolean). */
    private static <T> T single(Class<T> type, long indicator, int i) {
        try {
            T d = type.getConstructor().newInstance();
            Indicator ind = get(indicator, Indicator.class);
            boolean ok = valid(ind, i);
            type.getMethod("setIsValid", boolean.class).invoke(d, ok);
            if (ok) {
                double v = lines(ind)[0][i];
                type.getMethod("setValue", double.class).invoke(d, v);
                type.getMethod("setPosition", KNPoint.class).invoke(d, point(x(ind.x, i), px(ind.y, v)));
            }
            return d;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A result of several lines: each name is a setter of the value field and of the points. */
    private static <T, F> T multi(Class<T> type, Class<F> fieldType, long indicator, int i, String... names) {
        try {
            T d = type.getConstructor().newInstance();
            Indicator ind = get(indicator, Indicator.class);
            boolean ok = valid(ind, i);
            type.getMethod("setIsValid", boolean.class).invoke(d, ok);
            if (!ok) return d;
            F value = fieldType.getConstructor().newInstance();
            for (int k = 0; k < names.length; k++) {
                double v = lines(ind)[k][i];
                fieldType.getMethod("set" + names[k], double.class).invoke(value, v);
                type.getMethod("set" + names[k], KNPoint.class).invoke(d, point(x(ind.x, i), px(ind.y, v)));
            }
            type.getMethod("setValue", fieldType).invoke(d, value);
            return d;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------------------------- maths (NaN = not enough bars yet) ---------------------------- */

    private static double[][] lines(Indicator ind) {
        if (ind.version != ind.factory.version) {
            ind.lines = compute(ind);
            ind.version = ind.factory.version;
        }
        return ind.lines;
    }

    private static double[][] compute(Indicator ind) {
        List<KNCandlestickChartField> bars = ind.factory.bars;
        int n = bars.size();
        int[] a = ind.args;
        double[] o = new double[n], h = new double[n], l = new double[n], c = new double[n], v = new double[n];
        for (int i = 0; i < n; i++) {
            KNCandlestickChartField b = bars.get(i);
            o[i] = b.getOpen();
            h[i] = b.getHigh();
            l[i] = b.getLow();
            c[i] = b.getClose();
            v[i] = b.getVolume();
        }
        double[][] byParam = {o, c, h, l, v};
        int param = a.length > 0 ? a[a.length - 1] : KNCalculateParam.KN_CLOSE;
        double[] in = param >= 0 && param < byParam.length ? byParam[param] : c;
        double[] prev = ref(c, 1);
        switch (ind.kind) {
            case CANDLE:
                return new double[][]{h, l};
            case MA:
                return new double[][]{ma(ind.base != null ? lines(ind.base)[0] : in, a[0])};
            case EMA:
                return new double[][]{ema(in, a[0])};
            case BOLL: {
                double[] mid = ma(in, a[0]), sd = std(in, a[1]);
                return new double[][]{add(mid, sd, a[2]), mid, add(mid, sd, -a[2])};
            }
            case BBI: {
                double[] s = new double[n];
                for (int k = 0; k < 4; k++) s = add(s, ma(in, a[k]), 0.25);
                return new double[][]{s};
            }
            case MACD: {
                double[] dif = add(ema(in, a[0]), ema(in, a[1]), -1), dea = ema(dif, a[2]);
                return new double[][]{dif, dea, add(dif, dea, -1, 2)};
            }
            case KDJ: {
                double[] k = nan(n), d = nan(n), j = nan(n), hh = hhv(h, a[0]), ll = llv(l, a[0]);
                for (int i = a[0] - 1; i < n; i++) {
                    double rsv = hh[i] == ll[i] ? 50 : (c[i] - ll[i]) / (hh[i] - ll[i]) * 100;
                    double pk = i < a[0] ? 50 : k[i - 1], pd = i < a[0] ? 50 : d[i - 1];
                    k[i] = ((a[1] - 1) * pk + rsv) / a[1];
                    d[i] = ((a[2] - 1) * pd + k[i]) / a[2];
                    j[i] = 3 * k[i] - 2 * d[i];
                }
                return new double[][]{k, d, j};
            }
            case RSI: {
                double[] r = nan(n), p = ref(in, 1);
                double up = 0, down = 0;
                for (int i = 1; i < n; i++) {
                    double g = Math.max(0, in[i] - p[i]), q = Math.max(0, p[i] - in[i]);
                    if (i <= a[0]) {
                        up += g / a[0];
                        down += q / a[0];
                    } else {
                        up = (up * (a[0] - 1) + g) / a[0];
                        down = (down * (a[0] - 1) + q) / a[0];
                    }
                    if (i >= a[0]) r[i] = up + down == 0 ? 50 : up / (up + down) * 100;
                }
                return new double[][]{r};
            }
            case BIAS: {
                double[] m = ma(in, a[0]), r = new double[n];
                for (int i = 0; i < n; i++) r[i] = (in[i] - m[i]) / m[i] * 100;
                return new double[][]{r};
            }
            case DMI: {
                double[] tr = nan(n), pdm = nan(n), mdm = nan(n);
                for (int i = 1; i < n; i++) {
                    tr[i] = Math.max(h[i] - l[i], Math.max(Math.abs(h[i] - c[i - 1]), Math.abs(l[i] - c[i - 1])));
                    double up = h[i] - h[i - 1], down = l[i - 1] - l[i];
                    pdm[i] = up > 0 && up > down ? up : 0;
                    mdm[i] = down > 0 && down > up ? down : 0;
                }
                double[] str = sum(tr, a[0]), pdi = ratio(sum(pdm, a[0]), str, 0), mdi = ratio(sum(mdm, a[0]), str, 0);
                double[] dx = ratio(absDiff(mdi, pdi), add(mdi, pdi, 1), 0), adx = ma(dx, a[1]);
                return new double[][]{pdi, mdi, adx, add(adx, ref(adx, a[1]), 1, 0.5)};
            }
            case WR: {
                double[] hh = hhv(h, a[0]);
                return new double[][]{ratio(add(hh, in, -1), add(hh, llv(l, a[0]), -1), 50)};
            }
            case DMA: {
                double[] ddd = add(ma(in, a[0]), ma(in, a[1]), -1);
                return new double[][]{ddd, ma(ddd, a[2])};
            }
            case CCI: {
                double[] tp = new double[n], r = nan(n);
                for (int i = 0; i < n; i++) tp[i] = (h[i] + l[i] + c[i]) / 3;
                double[] m = ma(tp, a[0]);
                for (int i = a[0] - 1; i < n; i++) {
                    double dev = 0;
                    for (int k = i - a[0] + 1; k <= i; k++) dev += Math.abs(tp[k] - m[i]) / a[0];
                    r[i] = dev == 0 ? 0 : (tp[i] - m[i]) / (0.015 * dev);
                }
                return new double[][]{r};
            }
            case CR: {
                double[] up = nan(n), down = nan(n);
                for (int i = 1; i < n; i++) {
                    double mid = (h[i - 1] + l[i - 1]) / 2;
                    up[i] = Math.max(0, h[i] - mid);
                    down[i] = Math.max(0, mid - l[i]);
                }
                return new double[][]{ratio(sum(up, a[0]), sum(down, a[0]), Double.NaN)};
            }
            case CRMA:
                return new double[][]{ref(ma(lines(ind.base)[0], a[0]), (int) (a[0] / 2.5) + 1)};
            case PSY: {
                double[] r = nan(n);
                for (int i = a[0]; i < n; i++) {
                    int rises = 0;
                    for (int k = i - a[0] + 1; k <= i; k++) rises += in[k] > in[k - 1] ? 1 : 0;
                    r[i] = rises * 100.0 / a[0];
                }
                return new double[][]{r};
            }
            case VOL:
                return new double[][]{v};
            case OBV:
            default: {
                double[] r = nan(n);
                for (int i = 1; i < n; i++)
                    r[i] = (i == 1 ? 0 : r[i - 1]) + Math.signum(c[i] - prev[i]) * v[i];
                return new double[][]{r};
            }
        }
    }

    private static double[] nan(int n) {
        double[] r = new double[n];
        Arrays.fill(r, Double.NaN);
        return r;
    }

    /** The value k bars back. */
    private static double[] ref(double[] x, int k) {
        double[] r = nan(x.length);
        System.arraycopy(x, 0, r, Math.min(k, x.length), Math.max(0, x.length - k));
        return r;
    }

    /** f * (x + m * y). */
    private static double[] add(double[] x, double[] y, double m, double f) {
        double[] r = new double[x.length];
        for (int i = 0; i < r.length; i++) r[i] = f * (x[i] + m * y[i]);
        return r;
    }

    private static double[] add(double[] x, double[] y, double m) {
        return add(x, y, m, 1);
    }

    private static double[] absDiff(double[] x, double[] y) {
        double[] r = add(x, y, -1);
        for (int i = 0; i < r.length; i++) r[i] = Math.abs(r[i]);
        return r;
    }

    /** x / y * 100, or dflt where y is 0. */
    private static double[] ratio(double[] x, double[] y, double dflt) {
        double[] r = new double[x.length];
        for (int i = 0; i < r.length; i++) r[i] = y[i] == 0 ? dflt : x[i] / y[i] * 100;
        return r;
    }

    private static double[] sum(double[] x, int n) {
        double[] r = nan(x.length);
        for (int i = n - 1; i < x.length; i++) {
            r[i] = 0;
            for (int k = i - n + 1; k <= i; k++) r[i] += x[k];
        }
        return r;
    }

    private static double[] ma(double[] x, int n) {
        double[] r = sum(x, n);
        for (int i = 0; i < r.length; i++) r[i] /= n;
        return r;
    }

    /** Seeded with the average of the first n values. */
    private static double[] ema(double[] x, int n) {
        double[] m = ma(x, n), r = nan(x.length);
        for (int i = 0; i < x.length; i++)
            r[i] = i > 0 && !Double.isNaN(r[i - 1]) ? r[i - 1] + 2.0 / (n + 1) * (x[i] - r[i - 1]) : m[i];
        return r;
    }

    private static double[] std(double[] x, int n) {
        double[] m = ma(x, n), r = nan(x.length);
        for (int i = n - 1; i < x.length; i++) {
            double s = 0;
            for (int k = i - n + 1; k <= i; k++) s += (x[k] - m[i]) * (x[k] - m[i]);
            r[i] = Math.sqrt(s / n);
        }
        return r;
    }

    private static double[] hhv(double[] x, int n) {
        double[] r = nan(x.length);
        for (int i = n - 1; i < x.length; i++) {
            r[i] = x[i];
            for (int k = i - n + 1; k < i; k++) r[i] = Math.max(r[i], x[k]);
        }
        return r;
    }

    private static double[] llv(double[] x, int n) {
        double[] r = hhv(negate(x), n);
        return negate(r);
    }

    private static double[] negate(double[] x) {
        double[] r = new double[x.length];
        for (int i = 0; i < r.length; i++) r[i] = -x[i];
        return r;
    }
}
