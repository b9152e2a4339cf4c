package kd.epm.epbs.common.util;

import java.util.function.Consumer;

import kd.bos.context.RequestContext;

public class RequestContextUtil {
    /**
     * 当前上下文有账套时直接使用当前上下文，否则临时切换为传入的上下文执行后再还原
     * @param ctx
     * @param c
     */
    public static void runWithCtx(RequestContext ctx, Consumer<RequestContext> c) {
        RequestContext context = RequestContext.get();

        // A current context with an account id is used as is. Otherwise ctx is installed, and
        // afterwards the previous context, even null, is restored, also when c throws.
        if (context != null && StringUtils.isNotEmpty(context.getAccountId())) {
            c.accept(RequestContext.get());
        } else {
            RequestContext.set(ctx);
            try {
                c.accept(ctx);
            } finally {
                RequestContext.set(context);
            }
        }
    }
}
