/*
 * Spring Boot entry point; component scanning and auto-configuration start from this package,
 * which is how the entities, repositories and services below it are found.
 */
package dck.pcbs.cds;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CdsApplication {

    public static void main(String[] args) {
        SpringApplication.run(CdsApplication.class, args);
    }
}
