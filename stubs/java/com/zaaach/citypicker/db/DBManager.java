// Stand-in for CityPicker's com.zaaach.citypicker.db.DBManager (not served here). The library
// reads a city database shipped in its assets; this stand-in knows the municipalities, the
// provincial capitals and some large cities (name, province, city code) and searches them.
package com.zaaach.citypicker.db;

import android.content.Context;

import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private static final String CITIES = "北京,北京,101010100;上海,上海,101020100;天津,天津,101030100;"
            + "重庆,重庆,101040100;哈尔滨,黑龙江,101050101;长春,吉林,101060101;沈阳,辽宁,101070101;"
            + "大连,辽宁,101070201;呼和浩特,内蒙古,101080101;石家庄,河北,101090101;太原,山西,101100101;"
            + "西安,陕西,101110101;济南,山东,101120101;青岛,山东,101120201;乌鲁木齐,新疆,101130101;"
            + "拉萨,西藏,101140101;西宁,青海,101150101;兰州,甘肃,101160101;银川,宁夏,101170101;"
            + "郑州,河南,101180101;南京,江苏,101190101;苏州,江苏,101190401;武汉,湖北,101200101;"
            + "杭州,浙江,101210101;宁波,浙江,101210401;合肥,安徽,101220101;福州,福建,101230101;"
            + "厦门,福建,101230201;南昌,江西,101240101;长沙,湖南,101250101;贵阳,贵州,101260101;"
            + "成都,四川,101270101;广州,广东,101280101;深圳,广东,101280601;昆明,云南,101290101;"
            + "南宁,广西,101300101;海口,海南,101310101";

    public DBManager(Context context) {
    }

    public List<City> getAllCities() {
        List<City> cities = new ArrayList<>();
        for (String row : CITIES.split(";")) {
            String[] f = row.split(",");
            cities.add(new City(f[0], f[1], f[2]));
        }
        return cities;
    }

    /** Cities whose name contains the keyword, those starting with it first. */
    public List<City> searchCity(String keyword) {
        // Only the city name is matched here, prefix hits first; the library's search also matches
        // pinyin and sorts the hits by pinyin.
        List<City> starts = new ArrayList<>();
        List<City> contains = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) return starts;
        for (City city : getAllCities()) {
            if (city.getName().startsWith(keyword)) starts.add(city);
            else if (city.getName().contains(keyword)) contains.add(city);
        }
        starts.addAll(contains);
        return starts;
    }
}
