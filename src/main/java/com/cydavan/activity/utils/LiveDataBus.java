/*
 * Process-wide registry that hands out one shared MutableLiveData per string key, created on first
 * request, so posters and observers using the same key reach the same instance.
 */
package com.cydavan.activity.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

public class LiveDataBus {
    private final Map<String, MutableLiveData<Object>> liveDataMap;

    // 将构造器设为私有,防止外界构造实例对象
    private LiveDataBus() {
        liveDataMap = new HashMap<>();
    }

    private static class SingletonHolder {
        // 这个是SingletonHolder.INSTANCE是静态内部类持有的静态常量,全局只会初始化一次(在LiveDataBus类第一次主动使用的时候初始化)且被所有线程共享(类的静态属性只会在第一次加载类的时候初始化)
        private static final LiveDataBus INSTANCE = new LiveDataBus();
    }

    //以单例模式获取LiveDataBus实例
    public static LiveDataBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //以默认类型获取LiveData
    public MutableLiveData<Object> getLiveData(String target) {
        return getLiveDataOfType(target, Object.class);//注意:泛型会被类型擦除,运行期间源代码不会出现泛型
    }

    //以指定类型获取LiveData
    public <T> MutableLiveData<T> getLiveDataOfType(String target, Class<T> type) {
        if (!liveDataMap.containsKey(target))//若没有target对应的LiveData实例,则以target为键存入liveDataMap
            liveDataMap.put(target, new MutableLiveData<>());
        // The cast is unchecked, so asking for a different type under an existing key fails only
        // later, with a ClassCastException where a value is read.
        return (MutableLiveData<T>) liveDataMap.get(target);
    }

}
