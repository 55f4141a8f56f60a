package dck.pcbs.cds;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * The application's context on a database of the tests' own, made anew each run.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/cds_test?createDatabaseIfNotExist=true",
        "spring.jpa.hibernate.ddl-auto=create"})
public abstract class CdsTestSupport {
}
