package com.ee.jaldatix.core.dto.article;

/**
 * Reply of the mark-as-read call (Call=read); callers only check that a reply object came back,
 * so it carries no fields.
 */
public class ArticleReadDto {
}
