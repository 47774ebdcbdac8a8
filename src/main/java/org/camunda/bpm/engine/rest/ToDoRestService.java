package org.camunda.bpm.engine.rest;

import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.service.BpmService;
import com.garneno.wotu.camunda.bpm.service.ToDoService;
import com.garneno.wotu.camunda.bpm.vo.CustomQueryField;
import com.garneno.wotu.camunda.bpm.vo.ProcessStatus;
import com.garneno.wotu.camunda.bpm.vo.ToDoBillList;
import com.garneno.wotu.camunda.bpm.vo.ToDoStatistic;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;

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

/**
 * 待办
 *
 */
@Component
@Produces(MediaType.APPLICATION_JSON)
@Path(ToDoRestService.PATH)
public class ToDoRestService {

    public static final String PATH = "/todo";
    @Autowired
    private ToDoService toDoService;
	@Autowired
	private BpmService bpmService;

    @GET
    @Path("/summary")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ToDoStatistic> getToDoSummary(@QueryParam("userId") String userId) {
		return toDoService.getToDoStatistics(userId);
    }

    /**
     * The filter conditions come from the JSON body, while userId and startId come from the query
     * string.
     */
    @POST
    @Path("/list")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(value = MediaType.APPLICATION_JSON)
    public ToDoBillList getToDoList(List<CustomQueryField> conditions,
                                    @QueryParam("userId") String userId,
                                    @QueryParam("startId") String startId) {
		return toDoService.getToDoList(userId, startId, conditions);
    }

    @GET
    @Path("/todos")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ToDoEntity> getTodoList(@QueryParam("userId") String userId,
                                        @QueryParam("startId") String startId) {
        return toDoService.getTodoList(userId, startId);
    }


    @GET
    @Path("/status")
    @Produces(MediaType.APPLICATION_JSON)
    public ProcessStatus getProcessStatus(@QueryParam("processInstanceId") String processInstanceId) {
        return toDoService.getProcessStatus(processInstanceId);
    }

	@POST
	@Path("/approve")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(value = MediaType.APPLICATION_JSON)
	public boolean approve(ApproveParameter approveParameter) {
		// A missing body binds to null and is rejected here before BpmService is touched; the
		// exception propagates out of the endpoint.
		if(approveParameter == null) {
			throw new IllegalArgumentException("approveParameter");
		}
		bpmService.push(approveParameter);
		// True only means push returned without throwing; any exception from push propagates
		// instead.
		return true;
	}
}
