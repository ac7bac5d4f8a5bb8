/*
 * Computes a price one step above or below a reference price chosen by a price-type label.
 * priceTypeAdd and priceTypeMinus pick the reference from the market push data (bid, ask or newest
 * price) using the label and the order side. They then add or subtract the product's minimum tick,
 * or a multiple of it, through sum and sub. Those helpers round both operands to the given number
 * of decimals with BigDecimal before combining them and return a double.
 */
package hk.evdero.www.tools;

import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.entity.KNConstants;

import java.math.BigDecimal;

public class PriceTypeCountTool {

    /**
     * For 对手价, a buy side (DIRECTION_BID) starts from the ask price and any other side starts from
     * the bid price. Labels matching no case fall to default, which behaves like 最新价.
     */
    public static double priceTypeAdd(String priceType, byte side, MarketSerDataPushInfo marketSerDataPushInfo, Product cur_product, int decimals) {
        double priceTemp = 0;
        switch (priceType) {
            case "买一价":
                priceTemp = sum(Double.toString(marketSerDataPushInfo.getBidPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);
                break;
            case "卖一价":
                priceTemp = sum(Double.toString(marketSerDataPushInfo.getAskPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);
                break;
            case "对手价":
                if (side == KNConstants.DIRECTION_BID) {
                    priceTemp = sum(Double.toString(marketSerDataPushInfo.getAskPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);
                } else {
                    priceTemp = sum(Double.toString(marketSerDataPushInfo.getBidPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);
                }
                break;
            // For 超价 the step is overPricePoint times the tick, added for a buy and subtracted
            // otherwise. For example, newest 100.0, 3 points and tick 0.5 give 101.5 for a buy and
            // 98.5 for a sell.
            case "超价":
                //超价就是tickBase * overPricePoint

                if (side == KNConstants.DIRECTION_BID) {
                    priceTemp = sum(Double.toString(marketSerDataPushInfo.getNewestPrice()), Double.toString(cur_product.getSetting_overPricePoint() * cur_product.getMinPriceTick()),decimals);
                } else {
                    priceTemp = sub(Double.toString(marketSerDataPushInfo.getNewestPrice()), Double.toString(cur_product.getSetting_overPricePoint() * cur_product.getMinPriceTick()),decimals);
                }

                break;
            case "市价":
                // 市价 ignores the market data and returns the tick value itself.
                priceTemp = cur_product.getMinPriceTick();
                break;
            case "最新价":
                priceTemp = sum(Double.toString(marketSerDataPushInfo.getNewestPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);
                break;

            default:
                priceTemp = sum(String.valueOf(marketSerDataPushInfo.getNewestPrice()),String.valueOf(cur_product.getMinPriceTick()),decimals);
                break;
        }
        return priceTemp;
    }

    /**
     * Mirrors priceTypeAdd with the tick subtracted. For 超价 the direction flips, so a buy moves
     * below the newest price and a sell above it; 市价 again returns just the tick.
     */
    public static double priceTypeMinus(String priceType, byte side, MarketSerDataPushInfo marketSerDataPushInfo, Product cur_product, int decimals) {
        double priceTemp = 0;
        switch (priceType) {
            case "买一价":
                priceTemp = sub(Double.toString(marketSerDataPushInfo.getBidPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);

                break;
            case "卖一价":
                priceTemp = sub(Double.toString(marketSerDataPushInfo.getAskPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);

                break;
            case "对手价":
                if (side == KNConstants.DIRECTION_BID) {
                    priceTemp =     sub(Double.toString(marketSerDataPushInfo.getAskPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);

                } else {
                    priceTemp = sub(Double.toString(marketSerDataPushInfo.getBidPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);

                }
                break;
            case "超价":
                if (side == KNConstants.DIRECTION_BID) {
                    priceTemp = sub(Double.toString(marketSerDataPushInfo.getNewestPrice()), Double.toString(cur_product.getSetting_overPricePoint() * cur_product.getMinPriceTick()),decimals);
                } else {
                    priceTemp = sum(Double.toString(marketSerDataPushInfo.getNewestPrice()), Double.toString(cur_product.getSetting_overPricePoint() * cur_product.getMinPriceTick()),decimals);
                }
                break;
            case "市价":
                priceTemp = cur_product.getMinPriceTick();
                break;
            case "最新价":
                priceTemp = sub(Double.toString(marketSerDataPushInfo.getNewestPrice()), Double.toString(cur_product.getMinPriceTick()),decimals);
                break;
            default:
                priceTemp = sub(String.valueOf(marketSerDataPushInfo.getNewestPrice()),String.valueOf(cur_product.getMinPriceTick()),decimals);
                break;
        }
        return priceTemp;
    }

    /**
     * Each operand is rounded half-up to decimalPlace before the addition, so rounding happens per
     * operand and not on the result. For example, sum("1.005", "0.01", 2) rounds 1.005 to 1.01 and
     * returns 1.02. Strings such as "NaN" or "Infinity" from Double.toString make the BigDecimal
     * constructor throw NumberFormatException.
     */
    public static double sum(String double1, String double2, int decimalPlace) {
        BigDecimal b1 = new BigDecimal(double1).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        BigDecimal b2 = new BigDecimal(double2).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return b1.add(b2).doubleValue();
    }

    /**
     * Uses the same per-operand half-up rounding as sum, then subtracts. For example, sub("2.345",
     * "0.005", 2) gives 2.35 - 0.01 = 2.34.
     */
    public static double sub(String double1, String double2, int decimalPlace) {
        BigDecimal b1 = new BigDecimal(double1).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        BigDecimal b2 = new BigDecimal(double2).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return b1.subtract(b2).doubleValue();
    }


}
