/*
 * Exposes date parts as functions for the engine's expression language: the engine asks
 * resolveFunction for a name, and the answer comes from a static map of reflected methods built on
 * first use. Each function turns its argument into a Date with Conv.asDate and reads the field in
 * the JVM's default time zone, so one instant can give a different day, month or year on servers
 * set to different zones.
 */
package org.camunda.bpm.engine.impl.el;

import com.garneno.wotu.Conv;

import java.lang.reflect.Method;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.camunda.bpm.engine.impl.javax.el.FunctionMapper;
import org.camunda.bpm.engine.impl.util.ReflectUtil;

public class DateFunctionMapper extends FunctionMapper {
    /**
     * Shared by all instances and filled lazily. The field is volatile and set only once the map is
     * filled.
     */
    public static volatile Map<String, Method> DATE_FUNCTION_MAP = null;

    public static int getYear(Object value) {
        Date d = Conv.asDate(value);
        return d.toInstant().atZone(ZoneId.systemDefault()).getYear();
    }

    public static int getMonth(Object value) {
        Date d = Conv.asDate(value);
        return d.toInstant().atZone(ZoneId.systemDefault()).getMonthValue();
    }

    public static int getDayOfWeek(Object value) {
        Date d = Conv.asDate(value);
        // Uses ISO numbering, 1 for Monday through 7 for Sunday; a Sunday gives 7, not 0.
        return d.toInstant().atZone(ZoneId.systemDefault()).getDayOfWeek().getValue();
    }

    public static int getDayOfMonth(Object value) {
        Date d = Conv.asDate(value);
        return d.toInstant().atZone(ZoneId.systemDefault()).getDayOfMonth();
    }

    public static int getDayOfYear(Object value) {
        Date d = Conv.asDate(value);
        return d.toInstant().atZone(ZoneId.systemDefault()).getDayOfYear();
    }

    /**
     * The prefix is ignored, so any prefix reaches the same five functions; an unknown name yields
     * null from the map lookup.
     */
    public Method resolveFunction(String prefix, String localName) {
        ensureContextFunctionMapInitialized();
        return DATE_FUNCTION_MAP.get(localName);
    }

    /**
     * Checks twice around the class lock so concurrent first calls build the map only once and
     * later calls skip the lock.
     */
    protected void ensureContextFunctionMapInitialized() {
        if (DATE_FUNCTION_MAP == null) {
            synchronized(DateFunctionMapper.class) {
                if (DATE_FUNCTION_MAP == null) {
                    createMethodBindings();
                }
            }
        }
    }

    protected void createMethodBindings() {
        Class<?> functionClass = getClass();
        Map<String, Method> functionMap = new HashMap<String, Method>();
        functionMap.put("getYear", ReflectUtil.getMethod(functionClass, "getYear",
                new Class<?>[] {Object.class}));
        functionMap.put("getMonth", ReflectUtil.getMethod(functionClass, "getMonth",
                new Class<?>[] {Object.class}));
        functionMap.put("getDayOfWeek", ReflectUtil.getMethod(functionClass, "getDayOfWeek",
                new Class<?>[] {Object.class}));
        functionMap.put("getDayOfMonth", ReflectUtil.getMethod(functionClass, "getDayOfMonth",
                new Class<?>[] {Object.class}));
        functionMap.put("getDayOfYear", ReflectUtil.getMethod(functionClass, "getDayOfYear",
                new Class<?>[] {Object.class}));
        // Published only after all five entries are in, so a reader seeing the map through the
        // volatile field never sees it half filled.
        DATE_FUNCTION_MAP = functionMap;
    }
}
