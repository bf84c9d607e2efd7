/*
 * Holds stocks as code/name pairs and renders them as a text list under a "Stock List" header,
 * with one "[code] name" line per stock.
 */
package com.evvevik.market.data;

import java.util.ArrayList;

public final class StockList{
    private ArrayList<Stock> stocks = new ArrayList<Stock>();
        
    @Override
    public final String toString(){
        String stockList = "Stock List\n";
        for(Stock stock: this.stocks){
            stockList = stockList + "" + stock.toString() + "\n";
        }
        return stockList;
    }

    public final class Stock{
        private String code;
        private String name;

        @Override
        public final String toString(){
            return "["+this.code+"] "+this.name;
        }
    }
}
