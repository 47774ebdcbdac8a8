/*
 * Exposes two endpoints under /process-state-change that delegate to
 * ProcessStateChangeNotificationProvider. One sends a state-change notification from the JSON
 * body, and the other completes by task id. Both return the provider's int result unchanged and
 * add no checks of their own.
 */
package org.camunda.bpm.engine.rest;

import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeNotificationProvider;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;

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
@Path(ProcessStateChangeRestService.PATH)
public class ProcessStateChangeRestService {

    public static final String PATH = "/process-state-change";

    @Autowired
    private ProcessStateChangeNotificationProvider processStateChangeNotificationProvider;


    @POST
    @Path("/sendNotification")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(value = MediaType.APPLICATION_JSON)
    public int sendNotifications(ProcessStateChangeNotificationVo data) {
        return processStateChangeNotificationProvider.sendNotification(data);
    }

    @GET
    @Path("/complete")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(value = MediaType.APPLICATION_JSON)
    public int complete(@QueryParam("taskId") String taskId) {
        // If the taskId query parameter is missing, null is passed to the provider.
        return processStateChangeNotificationProvider.complete(taskId);
    }
}
