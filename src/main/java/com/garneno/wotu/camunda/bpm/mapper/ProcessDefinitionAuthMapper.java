/*
 * MyBatis mapper that reads an auditor's process definitions and to-dos through a filter map.
 * Because of @Param("params"), the SQL sees that map under the name params and reads its entries
 * as params.key.
 */
package com.garneno.wotu.camunda.bpm.mapper;

import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Mapper
@Primary
public interface ProcessDefinitionAuthMapper {

    List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(@Param("params") Map<String, Object> params);

    List<TodoInfoOfAuditor> getTodoInfosOfAuditor(@Param("params") Map<String, Object> params);
}
