/*
 * Starts the Spring Boot application, with component scanning over the project's packages and over
 * org.camunda.bpm.engine.rest.
 */
package com.garneno.wotu;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"com.garneno.wotu", "org.camunda.bpm.engine.rest"})
public class WotuApplication {

    public static void main(String[] args) {
        SpringApplication.run(WotuApplication.class, args);
    }
}
