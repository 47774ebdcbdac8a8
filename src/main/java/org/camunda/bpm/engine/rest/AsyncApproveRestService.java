/*
 * Exposes REST endpoints under /async for listing failed asynchronous approval entries of a branch
 * and for approving, ignoring, rejecting or sending back such entries by primary key, one at a
 * time or in batches. Every action delegates to the injected ApproveService, and the endpoints
 * only turn service exceptions into an OperationResult. The single approve, reject and send-back
 * endpoints catch any exception and return success false with a message built from it. Their batch
 * forms keep going after a failure, collect one message per failed key, and report success false
 * if any key failed. The ignore endpoints catch nothing, so a failure propagates out of the
 * request.
 */
package org.camunda.bpm.engine.rest;

import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.camunda.bpm.service.ApproveService;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.util.extension.ExceptionUtil;

import java.text.MessageFormat;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Produces(MediaType.APPLICATION_JSON)
@Path(AsyncApproveRestService.PATH)
public class AsyncApproveRestService {
    public static final String PATH = "/async";
    @Autowired
    private ApproveService approveService;

    /**
     * If the branchId query parameter is absent, JAX-RS passes null, and that null goes to the
     * service unchanged.
     */
    @GET
    @Path("/getErrorAsyncApproveEntities")
    @Produces(MediaType.APPLICATION_JSON)
    public List<AsyncApproveEntity> getErrorAsyncApproveEntities(@QueryParam("branchId") String branchId) {
        return approveService.getErrorAsyncApproveEntities(branchId);
    }

    /**
     * Because pk is a primitive long with no default, a request without pk reaches the service
     * with key 0 rather than failing at binding.
     */
    @GET
    @Path("/approve")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public OperationResult approve(@QueryParam("pk") long asyncApproveEntityPk) {
        // The result starts as success and is changed only when the service call throws.
        OperationResult result = new OperationResult(true, "成功");
        try {
            approveService.approve(asyncApproveEntityPk, false);
        } catch (Exception ex) {
            result.setSuccess(false);
            // The caller gets the text built by ExceptionUtil from the caught exception instead of
            // an error status.
            result.setMessage(ExceptionUtil.getAllExceptionMessage(ex));
        }
        return result;
    }

    /**
     * Each key is tried on its own. For keys [1, 2, 3] where key 2 throws, approve is still called
     * for 3, and the message holds only the entry for key 2.
     */
    @POST
    @Path("/approveBatch")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(value = MediaType.APPLICATION_JSON)
    public OperationResult approveBatch(List<Long> asyncApproveEntityPks) {
        OperationResult result = new OperationResult(true, "完成");
        StringBuilder sb = new StringBuilder();
        for (Long pk : asyncApproveEntityPks) {
            try {
                approveService.approve(pk, false);
            } catch (Exception e) {
                sb.append(MessageFormat.format("条目:[{0}]执行失败！错误：{1}", String.valueOf(pk), ExceptionUtil.getAllExceptionMessage(e)));
            }
        }
        // Success depends only on whether any failure text was appended, so an empty list returns
        // success with the initial message.
        if (sb.length() > 0) {
            result.setSuccess(false);
            result.setMessage(sb.toString());
        }
        return result;
    }

    @GET
    @Path("/ignore")
    @Produces(MediaType.APPLICATION_JSON)
    public OperationResult ignore(@QueryParam("pk") long asyncApproveEntityPk) {
        // There is no try/catch here, so a service exception propagates to the JAX-RS layer.
        approveService.ignore(asyncApproveEntityPk);
        return new OperationResult(true, "");
    }

    @POST
    @Path("/ignoreBatch")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(value = MediaType.APPLICATION_JSON)
    public OperationResult ignoreBatch(List<Long> asyncApproveEntityPks) {
        // The first exception ends the loop. Keys before it have already been passed to ignore,
        // and later keys are not.
        for (Long pk : asyncApproveEntityPks) {
            approveService.ignore(pk);
        }
        return new OperationResult(true, "");
    }


    /**
     * This works the same way as approve but calls reject, and a missing pk binds to 0.
     */
    @GET
    @Path("/reject")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public OperationResult reject(@QueryParam("pk") long asyncApproveEntityPk) {
        OperationResult result = new OperationResult(true, "成功");
        try {
            approveService.reject(asyncApproveEntityPk);
        } catch (Exception ex) {
            result.setSuccess(false);
            result.setMessage(ExceptionUtil.getAllExceptionMessage(ex));
        }
        return result;
    }

    /**
     * This works the same way as approveBatch: a failure is recorded and the loop moves on to the
     * next key.
     */
    @POST
    @Path("/rejectBatch")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public OperationResult rejectBatch(List<Long> asyncApproveEntityPks) {
        OperationResult result = new OperationResult(true, "完成");
        StringBuilder sb = new StringBuilder();
        for (Long pk : asyncApproveEntityPks) {
            try {
                approveService.reject(pk);
            } catch (Exception e) {
                sb.append(MessageFormat.format("条目:[{0}]执行失败！错误：{1}", String.valueOf(pk), ExceptionUtil.getAllExceptionMessage(e)));
            }
        }
        if (sb.length() > 0) {
            result.setSuccess(false);
            result.setMessage(sb.toString());
        }
        return result;
    }


    /**
     * This works the same way as approve but calls sendBack.
     */
    @GET
    @Path("/sendBack")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public OperationResult sendBack(@QueryParam("pk") long asyncApproveEntityPk) {
        OperationResult result = new OperationResult(true, "成功");
        try {
            approveService.sendBack(asyncApproveEntityPk);
        } catch (Exception ex) {
            result.setSuccess(false);
            result.setMessage(ExceptionUtil.getAllExceptionMessage(ex));
        }
        return result;
    }

    /**
     * This works the same way as approveBatch, with sendBack for each key.
     */
    @POST
    @Path("/sendBackBatch")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public OperationResult sendBackBatch(List<Long> asyncApproveEntityPks) {
        OperationResult result = new OperationResult(true, "完成");
        StringBuilder sb = new StringBuilder();
        for (Long pk : asyncApproveEntityPks) {
            try {
                approveService.sendBack(pk);
            } catch (Exception e) {
                sb.append(MessageFormat.format("条目:[{0}]执行失败！错误：{1}", String.valueOf(pk), ExceptionUtil.getAllExceptionMessage(e)));
            }
        }
        if (sb.length() > 0) {
            result.setSuccess(false);
            result.setMessage(sb.toString());
        }
        return result;
    }
}
