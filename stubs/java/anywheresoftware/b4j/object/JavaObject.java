// Stand-in for the B4A runtime (see README): calls Java members by reflection.
package anywheresoftware.b4j.object;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {
	private boolean isStatic;

	// The activity in front, or else the module's context.
	public JavaObject InitializeContext(BA ba) {
		BA a = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
		setObject(a != null ? a.activity : ba.context);
		return this;
	}

	public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
		setObject(classFor(className));
		isStatic = true;
		return this;
	}

	public JavaObject InitializeNewInstance(String className, Object[] params) throws Exception {
		for (Constructor<?> c : classFor(className).getConstructors())
			if (fits(c.getParameterTypes(), params)) {
				setObject(c.newInstance(params));
				return this;
			}
		throw new NoSuchMethodException(className);
	}

	public Object RunMethod(String name, Object[] params) throws Exception {
		if (params == null)
			params = new Object[0];
		Class<?> c = isStatic ? (Class<?>) getObject() : getObject().getClass();
		for (Method m : c.getMethods())
			if (m.getName().equals(name) && fits(m.getParameterTypes(), params))
				return m.invoke(isStatic ? null : getObject(), params);
		throw new NoSuchMethodException(name);
	}

	public JavaObject RunMethodJO(String name, Object[] params) throws Exception {
		JavaObject jo = new JavaObject();
		jo.setObject(RunMethod(name, params));
		return jo;
	}

	public void SetField(String name, Object value) throws Exception {
		// Only public fields of the wrapped object's own class are looked up, so after
		// InitializeStatic this searches java.lang.Class itself, while the B4X JavaObject uses the
		// wrapped class there so static fields can be set.
		getObject().getClass().getField(name).set(getObject(), value);
	}

	// An object of the interface whose calls raise <eventName>_Event(MethodName, Args) and return
	// its result, or the default value when that is null.
	public Object CreateEvent(final BA ba, String interfaceName, String eventName, final Object defaultValue)
			throws ClassNotFoundException {
		final String event = eventName + "_event";
		Class<?> i = classFor(interfaceName);
		return Proxy.newProxyInstance(i.getClassLoader(), new Class<?>[] { i }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				if (m.getDeclaringClass() == Object.class)
					return m.invoke(this, args);
				Object r = ba.raiseEvent(proxy, event, m.getName(), args);
				return r == null ? defaultValue : r;
			}
		});
	}

	// A nested class may be named with a dot before its own name.
	private static Class<?> classFor(String name) throws ClassNotFoundException {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			int dot = name.lastIndexOf('.');
			if (dot < 0)
				throw e;
			return classFor(name.substring(0, dot) + "$" + name.substring(dot + 1));
		}
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i].isPrimitive() ? MethodType.methodType(types[i]).wrap().returnType() : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i]))
				return false;
		}
		return true;
	}
}
