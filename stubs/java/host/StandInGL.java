/*
 * Stand-in for the wallpaper's OpenGL ES surface (the host's GL can't be had under Robolectric,
 * and gdx-backend-headless ships no GL): a GL20 that answers that shaders compile and programs
 * link, hands out object names and reports texture units, so libGDX builds its batches and
 * shaders. Every other call does nothing and answers zero. It draws nothing.
 */
package host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class StandInGL implements InvocationHandler {
    private int names;

    public static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                new StandInGL());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "glCreateShader":
            case "glCreateProgram":
            case "glGenBuffer":
            case "glGenTexture":
            case "glGenFramebuffer":
            case "glGenRenderbuffer":
                // Names start at 1, as GL keeps 0 for no object; one counter serves every kind.
                return ++names;
            case "glGetShaderiv":
                answer(args, (Integer) args[1] == GL20.GL_COMPILE_STATUS ? GL20.GL_TRUE : 0);
                return null;
            case "glGetProgramiv":
                answer(args, (Integer) args[1] == GL20.GL_LINK_STATUS ? GL20.GL_TRUE : 0);
                return null;
            case "glGetIntegerv":
                answer(args, (Integer) args[0] == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
                return null;
            default:
                break;
        }
        Class<?> type = method.getReturnType();
        if (type == String.class) {
            return "";
        }
        if (type == boolean.class) {
            return false;
        }
        if (type.isPrimitive() && type != void.class) {
            return 0;
        }
        return null;
    }

    private static void answer(Object[] args, int value) {
        ((IntBuffer) args[args.length - 1]).put(0, value);
    }
}
