package dck.pcbs.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class CdsApplicationTest extends CdsTestSupport {

    @Resource
    JdbcTemplate jdbcTemplate;

    @Test
    void contextStartsAndCreatesEveryTable() {
        assertEquals(15, jdbcTemplate.queryForObject(
                "select count(*) from information_schema.tables where table_schema = database()", Integer.class));
    }
}
