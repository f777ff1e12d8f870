/*
 * Stand-in for the native game (the Cocos2d-x C++ side, not in this repository). The Robolectric
 * shadows beside this class replace the Java `native` methods; each call is recorded here, in
 * order, with its arguments, for the tests and the start to read.
 */
package nativegame;

import java.util.ArrayList;
import java.util.List;

public class NativeGame {
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                text.append(i == 0 ? "" : ", ")
                        .append(arg instanceof byte[] ? ((byte[]) arg).length + " bytes" : String.valueOf(arg));
            }
            return text.append(')').toString();
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    public static synchronized void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The calls of one name, in order. */
    public static synchronized List<Call> calls(String name) {
        List<Call> named = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                named.add(call);
            }
        }
        return named;
    }

    public static synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (Call call : calls) {
            names.add(call.name);
        }
        return names;
    }

    public static synchronized void clear() {
        calls.clear();
    }

}
