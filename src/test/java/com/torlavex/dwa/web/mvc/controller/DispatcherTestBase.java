package com.torlavex.dwa.web.mvc.controller;

import com.torlavex.festival.rmservices.vo.view.ViewElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import static org.junit.Assert.assertEquals;

/**
 * Sends requests through the dispatcher configuration that the program starts with, on the
 * sample data, which each test gets fresh.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/dwa-servlet.xml")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_EACH_TEST_METHOD)
public abstract class DispatcherTestBase
{
    @Autowired
    private WebApplicationContext context;

    private MockMvc mvc;

    /** The view name and model of the last answer. */
    protected String view;
    protected Map<String, Object> model;
    /** The JSON body of the last answer. */
    protected String json;
    /** The locale that the requests ask for. */
    protected Locale locale = Locale.ENGLISH;

    @Before
    public void setUpDispatcher()
    {
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    /** POSTs the form parameters, given as name, value, name, value, ... */
    protected Map<String, Object> post(String url, String... parameters) throws Exception
    {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).locale(locale);
        for (int i = 0; i < parameters.length; i += 2) {
            request.param(parameters[i], parameters[i + 1]);
        }
        MvcResult result = mvc.perform(request).andReturn();
        assertEquals(200, result.getResponse().getStatus());
        view = result.getModelAndView().getViewName();
        model = result.getModelAndView().getModel();
        json = result.getResponse().getContentAsString();
        return model;
    }

    /** The rows as "guid:level", joined by spaces. */
    protected static String rows(List<ViewElement> rows)
    {
        List<String> texts = new ArrayList<String>();
        for (ViewElement row : rows) {
            texts.add(row.getObjectGuid() + ":" + row.getLevel());
        }
        return String.join(" ", texts);
    }
}
